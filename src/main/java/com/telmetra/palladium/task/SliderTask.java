/*
 * Keeps the slider list: an answer with items replaces every SliderItem row and sets
 * slider_version, and load reads the stored rows into sliderList.
 */
package com.telmetra.palladium.task;

import com.telmetra.palladium.model.Database;
import com.telmetra.palladium.model.SliderItem;
import com.telmetra.palladium.support.TaskDoneInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SliderTask extends ListTask {
	public SliderTask(TaskDoneInterface fragment) {
		super(fragment);
	}

	@Override
	protected void store(JSONObject answer) throws JSONException {
		// A missing key makes getJSONArray or getInt throw JSONException, which ListTask logs;
		// avmItem is then not saved.
		Database.replaceAll(SliderItem.class, parser.parseList(SliderItem.class, answer.getJSONArray("items")));
		singleton.avmItem.slider_version = answer.getInt("version");
	}

	@Override
	protected void load() {
		singleton.sliderList = SliderItem.getAll();
	}
}
