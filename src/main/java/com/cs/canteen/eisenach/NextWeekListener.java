/*
 * Moves the shown week forward when clicked, but only while online; otherwise it shows a network
 * error toast and tracks nothing.
 */
package com.cs.canteen.eisenach;

import android.view.View;
import android.widget.Toast;

final class NextWeekListener implements View.OnClickListener {
	final Main activity;
	
	NextWeekListener(Main activity) {
		this.activity = activity;
	}
	
	/**
	 * Shifts by 7 - dayIndex. For example, dayIndex 4 moves 3 days forward.
	 */
	@Override
	public final void onClick(final View view) {
		if (Main.isOnline(activity)) {
			activity.tracker.trackEvent("Menu", "WeekChange", "nextWeek", 1);
			activity.getUpdateThread().stopUpdating();
			
			// move forward to the next week
			activity.addDays(7 - activity.dayIndex);
			
			// Loads by selectedDate, not currentDate, for the current location, then swaps in a
			// new update thread after the views refresh.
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
