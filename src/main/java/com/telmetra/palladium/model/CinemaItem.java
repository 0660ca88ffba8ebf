package com.telmetra.palladium.model;

import java.util.List;

/** A film's trailer: its title and the address of the video. */
public class CinemaItem {
	public String title;
	public String trailer;

	public static List<CinemaItem> getAll() {
		return Database.query(CinemaItem.class, null);
	}
}
