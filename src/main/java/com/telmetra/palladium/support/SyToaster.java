/*
 * Shows a text as a toast on the given context, briefly or for longer; each call makes and shows a
 * new toast.
 */
package com.telmetra.palladium.support;

import android.content.Context;
import android.widget.Toast;

public class SyToaster {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
