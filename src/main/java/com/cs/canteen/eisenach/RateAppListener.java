package com.cs.canteen.eisenach;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateAppListener implements View.OnClickListener {
	final Main activity;
	private final Dialog dialog;
	
	RateAppListener(Main activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View v) {
		// Marked as rated first, so it counts even if opening the store page fails.
		activity.preferences.markAppRated();
		dialog.dismiss();
		
		activity.tracker.trackEvent("App", "Rate", "rated", 1);
		
		// rate app (open market entry)
		// The package name is appended to marketUrl. With no app to handle it, only the dialog
		// closes.
		String url = activity.getString(R.string.marketUrl) + 
			activity.getApplicationContext().getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no store app on this device
		}
	}
}
