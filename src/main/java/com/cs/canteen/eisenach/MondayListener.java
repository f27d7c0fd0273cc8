package com.cs.canteen.eisenach;

import android.view.View;

final class MondayListener implements View.OnClickListener {
	final Main activity;
	
	MondayListener(Main activity) {
		this.activity = activity;
	}
	
	/**
	 * Index 0 is Monday, matching WeekdayPageListener's numbering. The pager then follows
	 * dayIndex.
	 */
	@Override
	public final void onClick(final View view) {
		activity.tracker.trackEvent("Menu", "DaySelect", "daySelected", 1);
		activity.tracker.trackEvent("Menu", "DaySelect", "moSelected", 1);
		activity.selectDay(0);
		activity.viewPager.setCurrentItem(activity.dayIndex);
	}
}
