/*
 * Shows a long toast with the cantRate text when a dish name is clicked; MenuPagerAdapter sets it
 * on dishes outside today's page of the current week.
 */
package com.cs.canteen.eisenach;

import android.view.View;
import android.widget.Toast;

final class CantRateClickListener implements View.OnClickListener
{ final MenuPagerAdapter adapter;
    CantRateClickListener (final MenuPagerAdapter adapter) { this.adapter = adapter; }
    @Override public final void onClick (final View v) 
    {   Toast.makeText (adapter.activity.getBaseContext(), adapter.activity.getResources().getString (R.string.cantRate), Toast.LENGTH_LONG).show();
    }
}
