/*
 * Handles Continue in the rate-app dialog. It saves the rated flag, closes the dialog, logs a
 * tracker event and then tries to open the app's store page. A device without a store app gets no
 * error.
 */
package com.cs.canteen.eisenach;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateAppContinueListener implements View.OnClickListener {
	final Main activity;
	private final Dialog dialog;
	
	RateAppContinueListener(Main activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View v) {
		// Marked as rated before startActivity, so the flag is set even when no app can open the
		// URL; then only the dialog closes.
		activity.preferences.markAppRated();
		dialog.dismiss();
		
		// The event is logged before the store is opened, so it counts even when no app can show
		// the page.
		activity.tracker.trackEvent("App", "Rate", "rated", 1);
		
		// rate app (open market entry)
		// The URL is marketUrl followed by the package name, the same as in RateAppListener.
		String url = activity.getString(R.string.marketUrl) + 
			activity.getApplicationContext().getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			// The ActivityNotFoundException is caught here, so on such a device the click ends
			// with the dialog simply closed.
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no store app on this device
		}
	}
}
