package com.cs.canteen.eisenach;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateAppFallbackListener implements View.OnClickListener {
	final Main activity;
	private final Dialog dialog;
	
	RateAppFallbackListener(Main activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View v) {
		// Marked as rated before startActivity, so the flag is set even when no app can open the
		// URL; then only the dialog closes.
		activity.preferences.markAppRated();
		dialog.dismiss();
		
		activity.tracker.trackEvent("App", "Rate", "rated", 1);
		
		// rate app (open market entry)
		String url1;
		// The URL is marketUrl followed by the package name, the same as in RateAppListener.
		url1 = activity.getString(R.string.marketUrl) + 
			activity.getApplicationContext().getPackageName();
		Intent intent1;
		intent1 = new Intent(Intent.ACTION_VIEW);
		intent1.setData(Uri.parse(url1));
		try {
			activity.startActivity(intent1);
		} catch (ActivityNotFoundException e) {
			// no store app on this device
		}
	}
}
