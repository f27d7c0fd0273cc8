// Stand-in for the AdMob SDK (an ad service, not rebuilt here): its log lines.
package com.google.ads.util;

import android.util.Log;

public final class b {
	private static final String TAG = "Ads";

	/** Logs that no token could be read. */
	public static void a() {
		Log.d(TAG, "no token");
	}

	public static void d(String message) {
		Log.e(TAG, message);
	}
}
