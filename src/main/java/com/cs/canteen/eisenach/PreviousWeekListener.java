/*
 * Moves the shown week back when clicked, only while online; offline, it shows a network error
 * toast and records no tracking event.
 */
package com.cs.canteen.eisenach;

import android.view.View;
import android.widget.Toast;

final class PreviousWeekListener implements View.OnClickListener {
	final Main activity;
	
	PreviousWeekListener(Main activity) {
		this.activity = activity;
	}
	
	/**
	 * Integer.parseInt("7") is 7, so the shift is -(dayIndex + 1). For example, dayIndex 2
	 * shifts by -3.
	 */
	@Override
	public final void onClick(final View view) {
		if (Main.isOnline(activity)) {
			activity.tracker.trackEvent("Menu", "WeekChange", "prevWeek", 1);
			// The update thread is stopped before the date shift and menu reload, and a new one is
			// started only after refreshViews.
			activity.getUpdateThread().stopUpdating();
			
			// move back to the previous week
			activity.addDays((activity.dayIndex + 1 + 
					7 - Integer.parseInt("7")) * -1);
			
			activity.loadMenu(activity.mensaIndex, true, true, activity.selectedDate);
			activity.refreshViews();

			activity.setUpdateThread(new UpdateThread());
			activity.getUpdateThread().setActivity(activity.mainActivity);
			activity.getUpdateThread().start();
		} else {
			Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.networkError), Toast.LENGTH_LONG).show();
		}
	}
}
