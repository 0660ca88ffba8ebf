package com.telmetra.palladium.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this app: each event is written to the
 * log instead of being sent.
 */
public class AnalyticsTracker {
	public static void trackEvent(Context context, String action, String label) {
		Log.i("AnalyticsTracker", action + ": " + label);
	}
}
