/*
 * Closes the intro dialog from its button. It first records in the preferences that the intro was
 * seen, so the flag is saved before the dialog goes away.
 */
package com.cs.canteen.eisenach;

import android.app.Dialog;
import android.view.View;

final class IntroSeenListener implements View.OnClickListener {
	final Main activity;
	private final Dialog dialog;
	
	IntroSeenListener(Main activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	/**
	 * Only marks the intro as seen, then dismisses. No other preference is touched.
	 */
	@Override
	public final void onClick(final View v) {
		activity.preferences.markIntroSeen();
		dialog.dismiss();
	}
}
