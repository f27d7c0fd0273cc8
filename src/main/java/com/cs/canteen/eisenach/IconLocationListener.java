/*
 * Each click on the location icon opens the main activity's location dialog. The click carries
 * nothing else.
 */
package com.cs.canteen.eisenach;

import android.view.View;

// Forwards clicks to the main activity
final class IconLocationListener implements View.OnClickListener
{ final Main activity;
    IconLocationListener (final Main act) { activity = act; }
    /**
     * Ignores which view was clicked; every click goes to showLocationDialog().
     */
    @Override public final void onClick(final View v) { activity.showLocationDialog(); }
}
