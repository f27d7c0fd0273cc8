// Stand-in for the Google Analytics SDK (a tracking service, not rebuilt here): each call logs what
// it was handed, so a run shows what the app tracked.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "Analytics";
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "session " + accountId + " dispatch every " + dispatchPeriod + " s");
	}

	public void startNewSession(String accountId, Context context) {
		Log.i(TAG, "session " + accountId);
	}

	/**
	 * Only logged here, not stored for a later dispatch as in the SDK.
	 */
	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void trackPageView(String page) {
		Log.i(TAG, "page " + page);
	}

	public void setProductVersion(String product, String version) {
		Log.i(TAG, "version " + product + " " + version);
	}

	/**
	 * Sends nothing here, where the SDK sends its stored hits.
	 */
	public void dispatch() {
		Log.i(TAG, "dispatch");
	}

	public void stopSession() {
		Log.i(TAG, "stop");
	}
}
