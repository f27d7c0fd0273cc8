package com.cs.canteen.eisenach;

import android.view.View;

final class IconConfigListener implements View.OnClickListener {
	final Main activity;
	
	IconConfigListener(Main activity) {
		this.activity = activity;
	}
	
	/**
	 * Tracking comes first, so the event is logged even if showConfigDialog throws.
	 */
	@Override
	public final void onClick(final View v) {
		activity.tracker.trackEvent("App", "Config (Icon)", "changed", 1);
		activity.showConfigDialog();
	}
}
