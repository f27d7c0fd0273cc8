/*
 * Set on dish names of today's page in the current week: a click opens the rating dialog when the
 * device is online, and otherwise shows a network error toast.
 */
package com.cs.canteen.eisenach;

import android.view.View;
import android.widget.Toast;

final class RateClickListener implements View.OnClickListener
{ final MenuPagerAdapter adapter;
    RateClickListener (final MenuPagerAdapter adapter) { this.adapter = adapter; }
    @Override public final void onClick (final View v)
    {   if (Main.isOnline(adapter.activity)) adapter.activity.showRatingDialog ((Integer) v.getTag()); // tag holds the dish index
        else Toast.makeText (adapter.activity.getBaseContext(), adapter.activity.getResources().getString (R.string.networkError), Toast.LENGTH_LONG).show();
    }
}
