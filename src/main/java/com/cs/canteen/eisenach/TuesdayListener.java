package com.cs.canteen.eisenach;

import android.view.View;

final class TuesdayListener implements View.OnClickListener {
	final Main activity;
	
	TuesdayListener(Main activity) {
		this.activity = activity;
	}
	
	/**
	 * Index 1 is Tuesday in the Monday-first numbering. The pager is then moved to dayIndex.
	 */
	@Override
	public final void onClick(final View view) {
		activity.tracker.trackEvent("Menu", "DaySelect", "daySelected", 1);
		activity.tracker.trackEvent("Menu", "DaySelect", "tuSelected", 1);
		activity.selectDay(1);
		activity.viewPager.setCurrentItem(activity.dayIndex);
	}
}
