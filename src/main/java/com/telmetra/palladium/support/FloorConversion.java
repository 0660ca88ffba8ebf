package com.telmetra.palladium.support;

import android.content.Context;

import com.telmetra.palladium.R;

/** Converts between floor numbers, -5 to 5, and their labels. */
public class FloorConversion {
	private static final int LOWEST_FLOOR = -5;
	private static final int[] LABELS = { R.string.ke5, R.string.ke4, R.string.ke3, R.string.ke2, R.string.ke1,
			R.string.k0, R.string.k1, R.string.k2, R.string.k3, R.string.k4, R.string.k5 };

	private final Context context;

	public FloorConversion(Context context) {
		this.context = context;
	}

	public String getFloorStringResource(int floor) {
		return context.getString(LABELS[floor - LOWEST_FLOOR]);
	}

	/** The floor that has this label, or null for a label no floor has. */
	public Integer getFloorNumber(String label) {
		for (int i = 0; i < LABELS.length; i++) {
			if (context.getString(LABELS[i]).equals(label)) {
				return i + LOWEST_FLOOR;
			}
		}
		return null;
	}
}
