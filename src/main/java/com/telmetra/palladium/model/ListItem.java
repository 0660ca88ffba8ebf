package com.telmetra.palladium.model;

import java.util.List;

/** A row of the shopping list of the mall avmid. */
public class ListItem {
	public int id;
	public int avmid;
	public String item_content;
	public boolean item_checked;

	public static List<ListItem> getAll(int avmid) {
		return Database.query(ListItem.class, "avmid = ?", avmid);
	}

	public static void addItem(int avmid, String text, boolean checked) {
		ListItem item = new ListItem();
		item.avmid = avmid;
		item.item_content = text;
		item.item_checked = checked;
		Database.insert(item);
	}

	/** Deletes all the mall's items, or only the checked ones. */
	public static void deleteItems(int avmid, boolean deleteAll) {
		Database.execute(ListItem.class, "DELETE FROM ListItem WHERE avmid = ?" + (deleteAll ? "" : " AND item_checked = 1"), avmid);
	}

	public void check(boolean checked) {
		item_checked = checked;
		Database.execute(ListItem.class, "UPDATE ListItem SET item_checked = ? WHERE id = ?", checked ? 1 : 0, id);
	}
}
