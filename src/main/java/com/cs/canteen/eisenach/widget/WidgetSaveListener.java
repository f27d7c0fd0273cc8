/*
 * Save handler of the widget configuration screen. It stores the entered update rate and the
 * selected mensa under the widget's keys and starts an immediate refresh. It then schedules the
 * rate and daily alarms as WidgetProvider.onEnabled does, and returns RESULT_OK with the widget id
 * so the host keeps the widget.
 */
package com.cs.canteen.eisenach.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.cs.canteen.eisenach.AppConstants;
import com.cs.canteen.eisenach.R;

import java.util.Calendar;

final class WidgetSaveListener implements android.view.View.OnClickListener {

	private final EditText rateInput;
	private final Spinner locationSpinner;
	private final SharedPreferences preferences;
	/**
	 * Read at click time for widgetId, which onCreate sets before this listener is attached.
	 */
	final WidgetConfiguration configuration;

	WidgetSaveListener(WidgetConfiguration configuration, EditText rateInput, Spinner locationSpinner, SharedPreferences preferences) {
		super();
	
		this.configuration = configuration;
		this.rateInput = rateInput;
		this.locationSpinner = locationSpinner;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View v) {
		Context context = this.configuration;
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		// An empty field keeps the rate the widget reads when none is stored.
		int rate = 1;
		try {
			// Any text that is not an integer also keeps the rate at 1.
			rate = Integer.parseInt(this.rateInput.getText().toString());
		} catch (NumberFormatException e) {
		}
		// The spinner's selected item id is used as an index into mensaIds, so the spinner's
		// entries must follow that array's order. The value stored is the id at that position,
		// parsed as an int.
		int currentMensaId = Integer.parseInt(this.configuration.getResources().getStringArray(R.array.mensaIds)[(int) this.locationSpinner.getSelectedItemId()]);

		SharedPreferences.Editor editor = this.preferences.edit();
		Log.d(AppConstants.title,"update rate1: " + rate);
		editor.putInt(String.format("UpdateRate-%d", this.configuration.widgetId), rate);
		editor.putInt(String.format("Location-%d", this.configuration.widgetId), currentMensaId);
		// commit writes synchronously, so the background update below already finds the new
		// Location key.
		editor.commit();

		WidgetProvider.updateWidgetsInBackground(context, appWidgetManager, this.configuration.widgetId);

		Intent updateIntent = new Intent();
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { this.configuration.widgetId });
		updateIntent.setData(Uri.withAppendedPath(Uri.parse("CanteenUniEisenach://widget/id/"), String.valueOf(this.configuration.widgetId)));
		// Uses the same action, request code and data paths as onEnabled and onDeleted, so saving
		// again replaces these alarms and deleting the widget cancels them.
		PendingIntent pendingUpdate = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// For example, a rate of 3 gives 10,800,000 ms between refreshes.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), rate * 3600000L, pendingUpdate);

		// Set the alarm to start at approximately 00:00:10 a.m.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 10);
		
		Intent dailyIntent = new Intent();
		dailyIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		dailyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { this.configuration.widgetId });
		dailyIntent.setData(Uri.withAppendedPath(Uri.parse("CanteenUniEisenach://widget/id1/"), String.valueOf(this.configuration.widgetId)));
		PendingIntent pendingDailyUpdate = PendingIntent.getBroadcast(context, 0, dailyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000L * 60 * 60 * 24, pendingDailyUpdate);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.configuration.widgetId);
		// Without RESULT_OK and the id, the host would keep the RESULT_CANCELED set in onCreate
		// and drop the widget.
		this.configuration.setResult(Activity.RESULT_OK, resultValue);

		this.configuration.finish();
	}
}
