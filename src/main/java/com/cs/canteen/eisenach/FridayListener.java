package com.cs.canteen.eisenach;

import android.view.View;

final class FridayListener implements View.OnClickListener {
	final Main activity;

	FridayListener(Main activity) {
		this.activity = activity;
	}

	/**
	 * Index 4 is Friday in the Monday-first numbering. The pager is then moved to dayIndex.
	 */
	@Override
	public final void onClick(final View view) {
		activity.tracker.trackEvent("Menu", "DaySelect", "daySelected", 1);
		activity.tracker.trackEvent("Menu", "DaySelect", "frSelected", 1);
		activity.selectDay(4);
		activity.viewPager.setCurrentItem(activity.dayIndex);
	}
}
