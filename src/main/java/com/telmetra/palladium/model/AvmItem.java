package com.telmetra.palladium.model;

import java.util.Collections;
import java.util.List;

/**
 * The mall's record: its id, its own version and the versions of the lists stored on this device,
 * which the server compares with its own to send only what is new.
 */
public class AvmItem {
	public int avmid;
	public int avm_version;
	public int slider_version;
	public int promotion_version;
	public int event_version;
	public int store_version;

	/** The stored record, or null before one is stored. */
	public static AvmItem get() {
		List<AvmItem> items = Database.query(AvmItem.class, null);
		return items.isEmpty() ? null : items.get(0);
	}

	public void save() {
		Database.replaceAll(AvmItem.class, Collections.singletonList(this));
	}
}
