/*
 * Keeps the events list: an answer with items replaces every EventItem row and sets event_version,
 * and load reads the stored rows into eventList.
 */
package com.telmetra.palladium.task;

import com.telmetra.palladium.model.Database;
import com.telmetra.palladium.model.EventItem;
import com.telmetra.palladium.support.TaskDoneInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTask extends ListTask {
	public EventTask(TaskDoneInterface fragment) {
		super(fragment);
	}

	@Override
	protected void store(JSONObject answer) throws JSONException {
		Database.replaceAll(EventItem.class, parser.parseList(EventItem.class, answer.getJSONArray("items")));
		// Only set on avmItem here; ListTask saves avmItem once store has returned.
		singleton.avmItem.event_version = answer.getInt("version");
	}

	@Override
	protected void load() {
		singleton.eventList = EventItem.getAll();
	}
}
