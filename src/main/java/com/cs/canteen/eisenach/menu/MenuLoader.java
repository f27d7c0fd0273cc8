/*
 * Builds the export request for one canteen and the date the activity has selected, then hands it
 * to a MenuFetchTask that gets this loader as its host. Every setter must run before load, because
 * load reads the activity, device id, canteen id, week index and force flag directly.
 */
package com.cs.canteen.eisenach.menu;

import android.content.pm.PackageManager;
import android.util.Log;

import com.cs.canteen.eisenach.Main;
import com.cs.canteen.eisenach.Preferences;
import com.cs.canteen.eisenach.AppConstants;
import com.cs.canteen.eisenach.MenuFetchTask;

public final class MenuLoader {

	/**
	 * Base of the request. load appends the canteen id and then parameters that start with an
	 * ampersand, so the id becomes the value of the first parameter.
	 */
	private static final String exportUrl = "http://canteen-menu.example/canteen/"
			+ AppConstants.cityLower + "/export.php?id=";

	private int mensaId;

	private int weekIndex;

	private Main activity;

	private Preferences preferences;

	private WeekMenu menu;

	private String deviceId;

	private boolean forceUpdate;

	public final WeekMenu getMenu() {
		return menu;
	}

	public final void setMensaId(final int mensaId) {
		this.mensaId = mensaId;
	}

	public final void setActivity(final Main weeklyMenuActivity) {
		this.activity = weeklyMenuActivity;
	}

	public final void setPreferences(final Preferences userPreferences) {
		this.preferences = userPreferences;
	}

	public final void setMenu(final WeekMenu weekMenu) {
		this.menu = weekMenu;
	}

	public final void setDeviceId(final String theDeviceId) {
		this.deviceId = theDeviceId;
	}

	public final void setForceUpdate(final boolean theForceUpdate) {
		this.forceUpdate = theForceUpdate;
	}

	public final Main getActivity() {
		return activity;
	}

	public final void setWeekIndex(final int theWeekIndex) {
		this.weekIndex = theWeekIndex;
	}

	public final void load() {

		// Stays -1 when the package manager cannot find this package, and -1 is then sent as the
		// version.
		int versionCode = -1;

		try {
			versionCode = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
		} catch (final PackageManager.NameNotFoundException e) {
			// ignore
		}

		// The loader always reports widget state 0, while the widget service sends its own value.
		final int widgetState = 0;

		try {

			// create an url that is used to get the menu
			final String urlParameter = "&date=" + activity.getSelectedDate() + "&devid="
					+ deviceId + "&version=" + versionCode + "&widget="
					+ widgetState;
			final String url = MenuLoader.exportUrl + mensaId + urlParameter;

			final MenuFetchTask task = new MenuFetchTask();
			task.setHost(this);
			task.setMensaId(mensaId);
			task.setWeekIndex(weekIndex);
			task.setForceUpdate(forceUpdate);
			// The save-date choice compares the activity's own week index with its current week.
			// The weekIndex field of this loader is only passed on to the task.
			Log.i(AppConstants.title, "selected week: "
					+ activity.getWeekIndex() + " - current week: "
					+ activity.getCurrentWeek());
			// last saving date can´t be set if app isn´t showing the current
			// week
			if (activity.getWeekIndex() == activity.getCurrentWeek()) {
				task.setSaveDate(true);
			} else {
				task.setSaveDate(false);
			}
			task.execute(url);
		} catch (final Exception e) {
			Log.e(AppConstants.title, "error while parsing: " + e.toString());
			e.printStackTrace();
		}
	}

	public final Preferences getPreferences() {
		return preferences;
	}

}
