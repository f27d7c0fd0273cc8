/*
 * Set on rating bars outside today's page of the current week, it shows the cantRate toast only
 * when the finger lifts, and it returns true for every event, so the bar never handles the touch
 * itself.
 */
package com.cs.canteen.eisenach;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class CantRateTouchListener implements View.OnTouchListener
{ final MenuPagerAdapter adapter;
    CantRateTouchListener (final MenuPagerAdapter adapter) { this.adapter = adapter; }

    @Override public final boolean onTouch (final View v, final MotionEvent event)
    {   if (event.getAction() == MotionEvent.ACTION_UP)
        {   Toast.makeText (adapter.activity.getBaseContext(), adapter.activity.getResources().getString (R.string.cantRate), Toast.LENGTH_LONG).show();
        }
        return true;
    }
}
