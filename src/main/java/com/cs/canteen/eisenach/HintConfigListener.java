package com.cs.canteen.eisenach;

import android.app.Dialog;
import android.view.View;

final class HintConfigListener implements View.OnClickListener {
	final Main activity;
	private final Dialog dialog;
	
	HintConfigListener(Main activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	/**
	 * Tracks, applies the config, then dismisses. If showConfigDialog throws, the dialog stays open.
	 */
	@Override
	public final void onClick(final View v) {
		activity.tracker.trackEvent("App", "Config (Hint)", "changed", 1);
		activity.showConfigDialog();
		dialog.dismiss();
	}
}
