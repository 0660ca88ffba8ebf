/*
 * Reads the whole avm.json asset into one string and hands it to JSONParser.parseAvmResponse,
 * which stores the mall record and its lists and sets them on the application.
 */
package com.telmetra.palladium.parser;

import android.content.Context;
import android.util.Log;

import com.telmetra.palladium.PalladiumApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/** First launch: fills the database and avmItem from the AVM file shipped in the assets. */
public class InitialSettings {
	private final PalladiumApplication singleton;
	private final Context context;

	public InitialSettings(PalladiumApplication singleton, Context context) {
		this.singleton = singleton;
		this.context = context;
	}

	public void parseAvmFile() {
		try (InputStream in = context.getAssets().open("avm.json")) {
			// The \\A delimiter matches only at the start of input, so next() returns the entire
			// stream.
			new JSONParser().parseAvmResponse(singleton, new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (IOException e) {
			Log.e("InitialSettings", "No AVM file", e);
		}
	}
}
