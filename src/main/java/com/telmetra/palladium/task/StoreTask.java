/*
 * Keeps the stores and their locations: an answer with items replaces the StoreItem rows, then the
 * StoreLocationItem rows, and sets store_version; load reads both into the application's lists.
 */
package com.telmetra.palladium.task;

import com.telmetra.palladium.model.Database;
import com.telmetra.palladium.model.StoreItem;
import com.telmetra.palladium.model.StoreLocationItem;
import com.telmetra.palladium.support.TaskDoneInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** The stores answer holds the stores as items and their locations as locations. */
public class StoreTask extends ListTask {
	public StoreTask(TaskDoneInterface fragment) {
		super(fragment);
	}

	@Override
	protected void store(JSONObject answer) throws JSONException {
		Database.replaceAll(StoreItem.class, parser.parseList(StoreItem.class, answer.getJSONArray("items")));
		// A missing locations array throws after the stores are already replaced, so store_version
		// is not set and avmItem is not saved.
		Database.replaceAll(StoreLocationItem.class, parser.parseList(StoreLocationItem.class, answer.getJSONArray("locations")));
		singleton.avmItem.store_version = answer.getInt("version");
	}

	@Override
	protected void load() {
		singleton.storeList = StoreItem.getAll();
		singleton.storeLocationList = StoreLocationItem.getAll();
	}
}
