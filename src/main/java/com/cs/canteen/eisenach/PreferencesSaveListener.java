package com.cs.canteen.eisenach;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

final class PreferencesSaveListener implements View.OnClickListener {
	final Main activity;
	private final Spinner locationSpinner;
	private final Spinner memberSpinner;
	private final Dialog dialog;
	
	PreferencesSaveListener(Main activity, Spinner locationSpinner,
			Spinner memberSpinner, Dialog dialog) {
		this.activity = activity;
		this.locationSpinner = locationSpinner;
		this.memberSpinner = memberSpinner;
		this.dialog = dialog;
	}
	
	/**
	 * Spinner item ids are stored as strings. The location id is also cast to int, keeping only its
	 * low 32 bits.
	 */
	@Override
	public final void onClick(final View v) {
		// save selected location and membership to prefs
		activity.preferences.setLocation2(String.valueOf(locationSpinner.getSelectedItemId()));
		activity.preferences.setMember(String.valueOf(memberSpinner.getSelectedItemId()));
		// Called after both setters so the change flag covers both values.
		activity.preferences.markPrefChanged();
		
		// change menu to selected location
		activity.switchMensa((int) locationSpinner.getSelectedItemId());
				
		// The update thread restarts after switchMensa. The dialog closes last.
		activity.getUpdateThread().stopUpdating();
		activity.refreshViews();
		activity.setUpdateThread(new UpdateThread());
		activity.getUpdateThread().setActivity(activity.mainActivity);
		activity.getUpdateThread().start();
		
		dialog.dismiss();
	}
}
