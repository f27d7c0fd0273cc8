package com.cs.canteen.eisenach;

import android.support.v4.view.ViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

final class WeekdayPageListener implements ViewPager.OnPageChangeListener {
	final Main activity;
	
	WeekdayPageListener(Main activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageSelected(final int currentPage) {
		String[] weekdays = activity.getResources().getStringArray(R.array.weekdays);
		activity.dayText.setText(weekdays[currentPage]);
		
		// selectDay runs before dayIndex is read for the shift below.
		activity.selectDay(currentPage);
		
		String currentDate = activity.currentDate;
	
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		Calendar calendar = Calendar.getInstance();
		try {
			// If parsing fails, the calendar keeps the current time from getInstance.
			calendar.setTime(format.parse(currentDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// get current weekday where "0" is Monday
		// DAY_OF_WEEK gives Sunday=1 to Saturday=7. Monday: (2+5)%7 = 0. Sunday: (1+5)%7 = 6.
		int weekday = (calendar.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7;
		
		// get difference between selected weekday and current weekday
		// Example: selected 4 on a Wednesday (2) gives +2 days.
		int dayShift = activity.dayIndex - weekday;
		
		// modify date object with that difference
		calendar.add(Calendar.DAY_OF_MONTH, dayShift);
		
		// calculate new date with swiped day
		String date = format.format(calendar.getTime());
		activity.selectedDate = date;
		activity.dateText.setText(date);
		activity.tracker.trackEvent("Menu", "Fling", "flinged", 1);
	}
	
	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) { }

	@Override
	public final void onPageScrollStateChanged(final int state) { }
}
