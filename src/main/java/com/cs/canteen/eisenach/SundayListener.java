package com.cs.canteen.eisenach;

import android.view.View;

final class SundayListener implements View.OnClickListener {
	final Main activity;
	
	SundayListener(Main activity) {
		this.activity = activity;
	}
	
	/**
	 * Index 6 is Sunday, the last day in the Monday-first numbering. The pager then follows
	 * dayIndex.
	 */
	@Override
	public final void onClick(final View view) {
		activity.tracker.trackEvent("Menu", "DaySelect", "daySelected", 1);
		activity.tracker.trackEvent("Menu", "DaySelect", "soSelected", 1);
		activity.selectDay(6);
		activity.viewPager.setCurrentItem(activity.dayIndex);
	}
}
