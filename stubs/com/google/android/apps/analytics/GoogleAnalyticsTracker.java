// Stand-in for the old analytics tracker, which no registry serves: it only logs what the app
// tracks and sends nothing anywhere.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		Log.v("Tracker", "session " + accountId);
	}

	public void trackPageView(String page) {
		Log.v("Tracker", "page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.v("Tracker", "event " + category + " " + action + " " + label);
	}

	public void stopSession() {
		Log.v("Tracker", "stop");
	}
}
