/*
 * Handles a pick in a location list dialog, where which is the chosen location index. Choosing the
 * current location again reloads its menu, and choosing another loads that one. Each path that
 * reloads stops the running update thread, loads the menu, refreshes the views and starts a fresh
 * UpdateThread bound to the main activity. Paths that depend on the network show a toast instead
 * when offline.
 */
package com.cs.canteen.eisenach;

import android.content.DialogInterface;
import android.widget.Toast;

final class LocationChangeListener implements DialogInterface.OnClickListener {
	final Main activity;
	
	LocationChangeListener(Main activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		boolean excludeCache = activity.isExcluded(which);
		// Check if it updates current location or changes another
		if (activity.mensaIndex == which) {
			if (!excludeCache) {
				if (Main.isOnline(activity)) {
					activity.getUpdateThread().stopUpdating();
					activity.loadMenu(which, true, false, activity.currentDate);
					activity.refreshViews();
					activity.setUpdateThread(new UpdateThread());
					activity.getUpdateThread().setActivity(activity.mainActivity);
					activity.getUpdateThread().start();
				} else {
					Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.networkError), Toast.LENGTH_LONG).show();
				}
			} else {
				// For an excluded location, the cache is cleared and the menu reloaded with the
				// second flag false, with no online check.
				activity.resetMenuCache(activity);
				activity.getUpdateThread().stopUpdating();
				activity.loadMenu(which, false, false, activity.currentDate);
				activity.refreshViews();
				activity.setUpdateThread(new UpdateThread());
				activity.getUpdateThread().setActivity(activity.mainActivity);
				activity.getUpdateThread().start();
			}
		} else {
			if (Main.isOnline(activity)) {
				activity.getUpdateThread().stopUpdating();
				activity.loadMenu(which, true, true, activity.currentDate);
				activity.refreshViews();
				activity.setUpdateThread(new UpdateThread());
				activity.getUpdateThread().setActivity(activity.mainActivity);
				activity.getUpdateThread().start();
			} else {
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.networkError), Toast.LENGTH_LONG).show();
			}
		}
		// This is tracked on every path, including the offline toast cases.
		activity.tracker.trackEvent("Menu", "Location", "changed locations", 1);
	}
}
