package com.telmetra.palladium.model;

/** A floor of the mall and the address of its plan. */
public class FloorItem {
	public int floor_no;
	public String image;
}
