package com.cs.canteen.eisenach;

import android.view.View;

final class WednesdayListener implements View.OnClickListener {
	final Main activity;
	
	WednesdayListener(Main activity) {
		this.activity = activity;
	}
	
	/**
	 * Index 2 is Wednesday in the Monday-first numbering. The pager is then moved to dayIndex.
	 */
	@Override
	public final void onClick(final View view) {
		activity.tracker.trackEvent("Menu", "DaySelect", "daySelected", 1);
		activity.tracker.trackEvent("Menu", "DaySelect", "weSelected", 1);
		activity.selectDay(2);
		activity.viewPager.setCurrentItem(activity.dayIndex);
	}
}
