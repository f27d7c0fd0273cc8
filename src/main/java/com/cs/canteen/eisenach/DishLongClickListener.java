package com.cs.canteen.eisenach;

import android.content.Intent;
import android.view.View;

/**
 * Long-click listener for the text views listing the dishes: shares the dish name
 */
final class DishLongClickListener implements View.OnLongClickListener
{ final MenuPagerAdapter adapter;
    private final int position;

    DishLongClickListener (MenuPagerAdapter adapter, int position)
    {   this.adapter = adapter;
        this.position = position;
    }

    @Override public final boolean onLongClick (final View v)
    {   // Send the content to another app
        final Intent sendIntent = new Intent (Intent.ACTION_SEND);
        sendIntent.setType ("text/plain");
        // The tag is the dish index set in MenuPagerAdapter, paired with the page position
        // captured at construction.
        sendIntent.putExtra (Intent.EXTRA_TEXT, ""
            + adapter.menuData.getMenus().get (position).get ((Integer) v.getTag()));
        adapter.activity.startActivity(Intent.createChooser (sendIntent, adapter.activity.getResources().getString (R.string.selectApp)));
        adapter.activity.tracker.trackEvent("Menu", "Share", "shared menus", 1);
        return false; // true if the callback consumed the long click, false otherwise
    }
}
