/*
 * A promotion's text, image, times and store id; getAll reads every stored promotion row.
 */
package com.telmetra.palladium.model;

import java.util.List;

/** A promotion of the store storeid. */
public class PromotionItem {
	public String title;
	public String explanation;
	public String image;
	public String start_time;
	public String end_time;
	public int storeid;

	public static List<PromotionItem> getAll() {
		return Database.query(PromotionItem.class, null);
	}
}
