package com.telmetra.palladium.support;

import com.telmetra.palladium.model.StoreItem;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Finds the letter sections of a store list sorted by name. */
public class Sectioner {
	private static final Locale TURKISH = new Locale("tr", "TR");

	/** Maps the position of each section's first store to the section's letter. */
	public Map<Integer, String> arrangeSections(List<StoreItem> stores) {
		Map<Integer, String> sections = new HashMap<Integer, String>();
		String previous = null;
		for (int i = 0; i < stores.size(); i++) {
			String letter = stores.get(i).name.substring(0, 1).toUpperCase(TURKISH);
			if (!letter.equals(previous)) {
				sections.put(i, letter);
				previous = letter;
			}
		}
		return sections;
	}
}
