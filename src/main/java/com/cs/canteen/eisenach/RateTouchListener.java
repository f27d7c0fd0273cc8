/*
 * The rating bar version of the rate click listener: it acts only when the finger lifts, then
 * opens the rating dialog or shows the network error toast. It returns true for every event, so
 * the bar never processes the touch itself.
 */
package com.cs.canteen.eisenach;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class RateTouchListener implements View.OnTouchListener
{ final MenuPagerAdapter adapter;
    RateTouchListener (final MenuPagerAdapter adapter) { this.adapter = adapter; }

    @Override public final boolean onTouch (final View v, final MotionEvent event)
    {   if (event.getAction() == MotionEvent.ACTION_UP)
        {   if (Main.isOnline(adapter.activity)) adapter.activity.showRatingDialog ((Integer) v.getTag()); // tag holds the dish index
            else Toast.makeText (adapter.activity.getBaseContext(), adapter.activity.getResources().getString (R.string.networkError), Toast.LENGTH_LONG).show();
        }
        return true;
    }
}
