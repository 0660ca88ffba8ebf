package com.telmetra.palladium.parser;

import android.util.Log;

import com.telmetra.palladium.PalladiumApplication;
import com.telmetra.palladium.model.AvmItem;
import com.telmetra.palladium.model.CinemaItem;
import com.telmetra.palladium.model.Database;
import com.telmetra.palladium.model.FloorItem;
import com.telmetra.palladium.model.SocialItem;
import com.telmetra.palladium.model.shortestpath.ShortestPath;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reads the server's JSON answers into the app's models. */
public class JSONParser {

	/**
	 * Stores the mall record of an AVM answer (or of the AVM file) with its floors, social links and
	 * cinema trailers, and hands them to the application. The versions of the stored lists are
	 * kept: they change only when those lists are stored. A malformed answer changes nothing.
	 */
	public void parseAvmResponse(PalladiumApplication singleton, String response) {
		try {
			JSONObject json = new JSONObject(response);
			AvmItem avmItem = singleton.avmItem != null ? singleton.avmItem : new AvmItem();
			List<FloorItem> floors = parseList(FloorItem.class, json.optJSONArray("floors"));
			List<SocialItem> socials = parseList(SocialItem.class, json.optJSONArray("socials"));
			List<CinemaItem> cinemas = parseList(CinemaItem.class, json.optJSONArray("cinemas"));
			avmItem.avmid = json.getInt("avmid");
			avmItem.avm_version = json.getInt("avm_version");
			avmItem.save();
			Database.replaceAll(FloorItem.class, floors);
			Database.replaceAll(SocialItem.class, socials);
			Database.replaceAll(CinemaItem.class, cinemas);
			singleton.floorList = floors;
			singleton.cinemaList = cinemas;
			singleton.avmItem = avmItem;
		} catch (JSONException e) {
			Log.e("JSONParser", "Unreadable AVM answer", e);
		}
	}

	/** The route of a json/sp answer, or null when the answer holds none. */
	public ShortestPath parseShortestPathResponse(String response) {
		try {
			ShortestPath path = new ShortestPath();
			path.points.addAll(parseList(ShortestPath.Point.class, new JSONObject(response).optJSONArray("path")));
			return path.points.isEmpty() ? null : path;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Makes an item of type from each object of array (none when array is null), setting each public
	 * field (int, boolean or String) that the object has a value for.
	 */
	public <T> List<T> parseList(Class<T> type, JSONArray array) throws JSONException {
		List<T> items = new ArrayList<T>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			try {
				T item = type.getConstructor().newInstance();
				for (Field field : Database.fields(type)) {
					if (object.has(field.getName())) {
						if (field.getType() == int.class) {
							field.setInt(item, object.getInt(field.getName()));
						} else if (field.getType() == boolean.class) {
							field.setBoolean(item, object.getBoolean(field.getName()));
						} else {
							field.set(item, object.getString(field.getName()));
						}
					}
				}
				items.add(item);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return items;
	}
}
