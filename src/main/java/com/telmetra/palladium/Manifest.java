/*
 * Holds the app's custom permission names as string constants for code that must refer to them.
 */
package com.telmetra.palladium;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.telmetra.palladium.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.telmetra.palladium.permission.MAPS_RECEIVE";
    }
}
