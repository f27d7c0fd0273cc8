package com.cs.canteen.eisenach;

import android.view.View;

final class SaturdayListener implements View.OnClickListener {
	final Main activity;

	SaturdayListener(Main activity) {
		this.activity = activity;
	}

	/**
	 * Index 5 is Saturday in the Monday-first numbering. The pager is then moved to dayIndex.
	 */
	@Override
	public final void onClick(final View view) {
		activity.tracker.trackEvent("Menu", "DaySelect", "daySelected", 1);
		activity.tracker.trackEvent("Menu", "DaySelect", "saSelected", 1);
		activity.selectDay(5);
		activity.viewPager.setCurrentItem(activity.dayIndex);
	}
}
