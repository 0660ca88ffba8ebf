/*
 * An event's text, image and times; getAll reads every stored event.
 */
package com.telmetra.palladium.model;

import java.util.List;

public class EventItem {
	public String title;
	public String explanation;
	public String image;
	public String start_time;
	public String end_time;

	public static List<EventItem> getAll() {
		return Database.query(EventItem.class, null);
	}
}
