/*
 * Keeps the promotions list: an answer with items replaces every PromotionItem row and sets
 * promotion_version, and load reads the stored rows into promotionList.
 */
package com.telmetra.palladium.task;

import com.telmetra.palladium.model.Database;
import com.telmetra.palladium.model.PromotionItem;
import com.telmetra.palladium.support.TaskDoneInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionTask extends ListTask {
	public PromotionTask(TaskDoneInterface fragment) {
		super(fragment);
	}

	@Override
	protected void store(JSONObject answer) throws JSONException {
		Database.replaceAll(PromotionItem.class, parser.parseList(PromotionItem.class, answer.getJSONArray("items")));
		singleton.avmItem.promotion_version = answer.getInt("version");
	}

	@Override
	protected void load() {
		// ListTask calls this also when the answer had no items or could not be read, so the list
		// is read back from the database.
		singleton.promotionList = PromotionItem.getAll();
	}
}
