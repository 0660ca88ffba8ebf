package com.telmetra.palladium.model;

import java.util.List;

/** Where the store storeid is: x and y on the plan of floor z. A store may have several. */
public class StoreLocationItem {
	public int storeid;
	public int x;
	public int y;
	public int z;

	public static List<StoreLocationItem> getAll() {
		return Database.query(StoreLocationItem.class, null);
	}
}
