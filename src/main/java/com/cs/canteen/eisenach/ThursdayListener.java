package com.cs.canteen.eisenach;

import android.view.View;

final class ThursdayListener implements View.OnClickListener {
	final Main activity;
	
	ThursdayListener(Main activity) {
		this.activity = activity;
	}
	
	/**
	 * Index 3 is Thursday in the Monday-first numbering. The pager is then moved to dayIndex.
	 */
	@Override
	public final void onClick(final View view) {
		activity.tracker.trackEvent("Menu", "DaySelect", "daySelected", 1);
		activity.tracker.trackEvent("Menu", "DaySelect", "thSelected", 1);
		activity.selectDay(3);
		activity.viewPager.setCurrentItem(activity.dayIndex);
	}
}
