/*
 * Builds the seven swipeable day pages of the menu screen. For each position, instantiateItem
 * inflates a fresh layout, takes the week menu from the activity's loader and walks that day's
 * parallel lists of dish names, types, rating averages, rating counts and prices. It opens a
 * header section whenever the type changes and adds one row per dish. It also records the created
 * views per position in the activity's maps and picks rate or can't-rate listeners by whether the
 * page is today in the current week. The adapter and activity share state: each page overwrites
 * the activity's rootView and menuLayout, and the listeners reach back through the adapter's
 * activity field.
 */
package com.cs.canteen.eisenach;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.canteen.eisenach.menu.WeekMenu;

import java.util.ArrayList;

final class MenuPagerAdapter extends PagerAdapter
{ final Main activity;
    WeekMenu menuData;
    /**
     * Used for the inflaters of section headers and dish rows, while the page layout itself is
     * inflated through the container's context.
     */
    private Context context; 
    private LayoutInflater inflater;
    /**
     * The section being filled: rows are added to it until the dish type changes. It outlives a
     * page as a field, but the first dish of every page replaces it.
     */
    private LinearLayout dishTypeLayout;

    public MenuPagerAdapter (Main act, Context context)
    {   super();
        activity = act;
        this.context = context;
    }

    /**
     * Inflates one page, fills menuLayout with dish rows grouped by type and attaches the page to
     * the container. It overwrites activity.rootView and activity.menuLayout, so they always refer
     * to the page built most recently.
     */
    @ Override public final Object instantiateItem (View container, final int position)
    {   final LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        
        // Inflated without a parent, because the page is attached to the ViewPager only at the end
        // of this method.
        activity.rootView = inflater.inflate (R.layout.pageradapter, null);
        activity.menuLayout = (LinearLayout) activity.rootView.findViewById (R.id.llMenus);
        // mensaIndex must be a valid index into the mensaNames array, or this line throws.
        activity.locationText.setText (activity.getResources().getStringArray (R.array.mensaNames)[activity.mensaIndex]);
        
        // With no loader, or a loader that returns no menu, the page keeps its inflated layout
        // with only the location text set.
        if (activity.menuLoader != null)
        {   activity.menuLayout.removeAllViews();
            menuData = activity.menuLoader.getMenu();

            if (menuData == null)
            {
            }
            else
            {
            // Create the menu for this page
            // Init lists
            final ArrayList<TextView> dishView = new ArrayList<TextView>(); 
            final ArrayList<RatingBar> ratingView = new ArrayList<RatingBar>(); 
            final ArrayList<TextView> ratingCount = new ArrayList<TextView>(); 
            final ArrayList<TextView> priceView = new ArrayList<TextView>();

            final LinearLayout ll = (LinearLayout)
                activity.getLayoutInflater().inflate (R.layout.dishtypelinearlayout, null);
            ll.setOrientation (LinearLayout.VERTICAL); //Init

            String typeName = "";
            // The five per-day lists are indexed first by page position, then by dish index i, so
            // each one for this position must be at least as long as the dish list, or a get
            // throws.
            for (int i = 0; i < menuData.getMenus().get (position).size(); i++)
            {   if (i == 0 || ! typeName.equals (menuData.getTypes().get (position).get (i)))
                {   // Start a new section headed by the next dish type; each page starts with one
                    this.inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
                    // Passing menuLayout as parent with attachToRoot false gives the section its
                    // layout parameters from menuLayout, while the addView call below does the
                    // attaching.
                    dishTypeLayout = (LinearLayout) this.inflater.inflate (R.layout.dishtypelinearlayout, activity.menuLayout, false);
                    dishTypeLayout.setOrientation (LinearLayout.VERTICAL);

                    ((TextView) dishTypeLayout.findViewById (R.id.tvDishType))
                            .setText (menuData.getTypes().get (position).get (i));

                    activity.menuLayout.addView (dishTypeLayout);
                }

                // Add the next dish entry (row with RatingBar)
                typeName = menuData.getTypes().get (position).get (i);

                LinearLayout dishEntryRow = (LinearLayout) ((LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE))
                        .inflate (R.layout.dishlinearlayout, activity.menuLayout, false);

                final TextView dishName = (TextView) dishEntryRow.findViewById(R.id.tvDish01);
                dishName.setText (menuData.getMenus().get (position).get (i));
                dishName.setTag (i); // for the interaction, for example in the onClickListener

                final RatingBar rateBar = (RatingBar) dishEntryRow.findViewById (R.id.rateBarDish01);
                rateBar.setRating (menuData.getRatingAverages().get (position).get (i));
                rateBar.setTag (i);

                final TextView rateCount = (TextView) dishEntryRow.findViewById (R.id.tvRateCount01);
                rateCount.setText ("(" + menuData.getRatingCounts().get (position).get (i) + ")");
                rateCount.setTag (i);

                final TextView pricePerItem = (TextView) dishEntryRow.findViewById(R.id.tvPrice);
                pricePerItem.setTag (i);
                final String price = menuData.getPrices().get (position).get (i);

                // Example: "2,50/3,80/4,90" with three memberIds and stored member "1" shows "3,80
                // €". If the part count differs, a price containing a comma is shown whole;
                // otherwise the price view keeps its layout text.
                String[] prices = price.split ("/");
                
                if (prices.length == activity.getResources().getIntArray(R.array.memberIds).length)
                {   try
                    {   final String memberPrice = prices[Integer.parseInt (Preferences.getMember())];
                        // A non-numeric or out-of-range member index falls into the empty catch
                        // and leaves the price unset, as does an empty or single-space part.
                        if (! memberPrice.equals ("") && ! memberPrice.equals (" "))
                            pricePerItem.setText (memberPrice + " \u20AC");
                    }
                    catch (Exception e) {}
                }
                else if (price.contains (","))
                    pricePerItem.setText (price + " \u20AC");

                // a long click shares the dish name with another app
                dishName.setOnLongClickListener(new DishLongClickListener(this, position));

                // Rating is offered only on the page whose position equals today's index, and only
                // while the shown week is the current week.
                if (position == activity.getTodayIndex() && activity.weekIndex == activity.currentWeek)
                {   dishName.setOnClickListener (new RateClickListener(this));
                    rateBar.setOnTouchListener (new RateTouchListener(this));
                }
                else
                {   dishName.setOnClickListener (new CantRateClickListener(this));
                    rateBar.setOnTouchListener (new CantRateTouchListener(this));
                }

                // add the current items
                dishView.add (dishName);
                // The same list object is put on every pass, so after the loop this position's
                // entry holds every row's view in dish order, with list index equal to the tag i.
                activity.dishViews.put (position, dishView);

                ratingView.add (rateBar);
                activity.ratingBars.put (position, ratingView);

                ratingCount.add (rateCount);
                activity.ratingCountViews.put (position, ratingCount);

                priceView.add (pricePerItem);
                activity.priceViews.put (position, priceView);

                // Rows go into the most recently opened section, which is why i == 0 always opens
                // one.
                dishTypeLayout.addView (dishEntryRow);
                
                // if menu is empty, hide (collapse) the views
                if (menuData.getMenus().get (position).get (i).equals ("")) dishEntryRow.setVisibility (View.GONE);
            }
            }
        }

        ((ViewPager) container).addView (activity.rootView);
        // The root view serves as the page key: isViewFromObject matches it by identity, and
        // destroyItem removes this same view.
        return activity.rootView;
    }

    @ Override public final boolean isViewFromObject (View view, Object object)
    {   return view==((View) object);
    }

    /**
     * Always seven pages, so positions 0 to 6 serve as day indexes into the menu data.
     */
    @ Override public final int getCount()
    {   return Integer.parseInt ("7");
    }

    @ Override public final void destroyItem (View container, int position, Object object)
    {   ((ViewPager) container).removeView ((View) object);
    }

    @ Override public final int getItemPosition (Object object)
    {   return POSITION_NONE; // pages are recreated on every data change
    }

    /**
     * This only stores the menu. Building a page reassigns menuData from activity.menuLoader, so
     * the value set here lasts only until the next page is built.
     */
    public final void setMenuData (WeekMenu menu)
    {   this.menuData = menu;
    }
}
