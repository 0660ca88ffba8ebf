package com.telmetra.palladium.task;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.telmetra.palladium.PalladiumApplication;
import com.telmetra.palladium.parser.JSONParser;
import com.telmetra.palladium.support.TaskDoneInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a list answer off the UI thread. An answer with items holds a newer list than the one
 * stored: it is stored with its version. Then the stored list is read into the application and the
 * fragment's taskDone runs.
 */
abstract class ListTask extends AsyncTask<String, Void, Void> {
	protected final PalladiumApplication singleton;
	protected final JSONParser parser = new JSONParser();
	private final TaskDoneInterface fragment;

	ListTask(TaskDoneInterface fragment) {
		this.fragment = fragment;
		this.singleton = (PalladiumApplication) ((Fragment) fragment).getActivity().getApplication();
	}

	/** Stores the answer's list and sets its version on avmItem. */
	protected abstract void store(JSONObject answer) throws JSONException;

	/** Reads the stored list into the application. */
	protected abstract void load();

	@Override
	protected Void doInBackground(String... params) {
		try {
			JSONObject answer = new JSONObject(params[0]);
			if (answer.has("items")) {
				store(answer);
				singleton.avmItem.save();
			}
		} catch (JSONException e) {
			Log.e(getClass().getSimpleName(), "Unreadable answer", e);
		}
		load();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		fragment.taskDone();
	}
}
