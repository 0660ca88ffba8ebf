package com.telmetra.palladium.model;

import java.util.List;

/** An image of Home's pager. */
public class SliderItem {
	public String url;

	public static List<SliderItem> getAll() {
		return Database.query(SliderItem.class, null);
	}
}
