package com.telmetra.palladium.model;

import java.util.List;

/**
 * A store of the mall. Its type is one of Store_StoresFragment's list types: 2 for a fun place, 3
 * for an eating place, 1 for any other store.
 */
public class StoreItem {
	public int storeid;
	public String name;
	public String image;
	public String phone;
	public String email;
	public String category;
	public int type;

	public static List<StoreItem> getAll() {
		return Database.query(StoreItem.class, null);
	}

	/** The name, which the store lists show and filter by. */
	@Override
	public String toString() {
		return name;
	}
}
