/*
 * Runs the app's main screen: it shows one canteen's weekly menu as swipeable weekday pages, with
 * a header for place and date, day buttons, ratings, prices, dialogs and ads. onCreate reads the
 * preferences, shows start-count prompts, works out today's Monday-based weekday and date, wires
 * the buttons to listener classes and calls loadMenu for the saved mensa. loadMenu sets up a
 * MenuLoader, and showMenu later takes the week menu from the menuLoader field and fills the
 * per-day view lists. Dates are kept as yyyy-MM-dd strings in currentDate and selectedDate, which
 * addDays moves while selectDay highlights the matching button. onStart creates the analytics
 * tracker, the ads and an update thread, and onStop stops both, so code that logs events needs
 * onStart to have run.
 */
package com.cs.canteen.eisenach;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.canteen.eisenach.menu.MenuLoader;
import com.cs.canteen.eisenach.menu.WeekMenu;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;

/**
 * Displays menus and interacts with the user.
 * @see android.app.Activity
 *
 */
public class Main extends Activity {
	
	/**
	 * Supplies the day pages to viewPager; showMenu hands it new menu data when a day's number of
	 * dish views no longer matches the loaded menu.
	 */
	private MenuPagerAdapter menuPagerAdapter;
	/**
	 * Pager with one page per weekday, indexed the same way as dayIndex, so setCurrentItem and
	 * selectDay take the same number.
	 */
	ViewPager				 viewPager;
	
	LinearLayout 			buttonLayout;
	/**
	 * Container for the ad banner; updateAds empties it and adds a new banner only when the screen
	 * rule allows.
	 */
	LinearLayout 			adTopLayout;
	LinearLayout 			adBottomLayout;
	
	View 					rootView;
	LinearLayout 			menuLayout;
	
	/**
	 * Analytics tracker, assigned only in onStart, so rateMenu, updateAds, the About item and
	 * loadMenu with forceUpdate all depend on onStart having run.
	 */
	GoogleAnalyticsTracker 	tracker;
	
	/**
	 * Set to true in onCreate and by setInitialized; nothing here sets it back to false.
	 */
	boolean 				initialized;
	
	/**
	 * Week menu of the current mensa, taken from the menuLoader field each time showMenu runs;
	 * rateMenu and showRatingDialog read it, so they need showMenu to have run first.
	 */
	private WeekMenu 				weekMenu;
	
	/**
	 * Loader whose result showMenu reads; loadMenu builds its own local loader, so this field
	 * holds whichever instance was last passed to setMenuLoader.
	 */
	MenuLoader menuLoader;
	/**
	 * Background updater started in onStart and stopped in onStop; each start makes a new
	 * instance.
	 */
	private UpdateThread 	updateThread;
	/**
	 * Obtained in onCreate and read by isOnline through the activity passed to it.
	 */
	ConnectivityManager 	connectivityManager;
	private ImageView				locationIcon, configIcon;
	/**
	 * Header views, looked up in onCreate and rewritten by refreshViews and showMenu.
	 */
	TextView 				locationText, dateText, dayText;
	/**
	 * Loading spinner opened by loadMenu on request; showMenu closes it once it has tried to put
	 * the menu on screen.
	 */
	private ProgressDialog	progressDialog;
	/**
	 * Preferences wrapper returned by Preferences.init in onCreate; some methods also call
	 * Preferences statically.
	 */
	Preferences 			preferences;
	
	Main 					mainActivity;
	
	/**
	 * Selected weekday, Monday-based: 0 is Monday and 6 is Sunday. It indexes R.array.weekdays,
	 * the pager and the per-day view maps.
	 */
	int 					dayIndex = 0;
	/**
	 * Today's weekday index, computed once in onCreate with the same Monday-based formula; -1
	 * until then.
	 */
	private int 			todayIndex = -1;
	/**
	 * Position of the current mensa, used in parallel for R.array.mensaNames and R.array.mensaIds.
	 */
	int 					mensaIndex = 0;
	/**
	 * Sent with rating requests and handed to each menu loader; onCreate replaces this initial
	 * value with the telephony device id.
	 */
	private String 			deviceId = "000000000000000";
	
	/**
	 * currentWeek is the week of year of today and weekIndex that of the date cursor. Both stay -1
	 * until onCreate, and afterwards only addDays moves weekIndex.
	 */
	int 					currentWeek = -1, weekIndex = -1;
	/**
	 * Dates as yyyy-MM-dd strings: currentDate anchors the week that showMenu resolves a clicked
	 * weekday against, and selectedDate is the date shown in the header.
	 */
	String					currentDate = "", selectedDate = "";

	/**
	 * Dish name views per weekday index, one per dish in the order of
	 * weekMenu.getMenus().get(day); showMenu writes into a day's list only when its length equals
	 * that day's dish count.
	 */
	LinkedHashMap<Integer, ArrayList<TextView>> dishViews = new LinkedHashMap<Integer, ArrayList<TextView>>();
	
	/**
	 * Average rating bars, parallel to dishViews for the same day and position.
	 */
	LinkedHashMap<Integer, ArrayList<RatingBar>> ratingBars = new LinkedHashMap<Integer, ArrayList<RatingBar>>();
	
	/**
	 * Views showing each dish's number of ratings, parallel to dishViews.
	 */
	LinkedHashMap<Integer, ArrayList<TextView>> ratingCountViews = new LinkedHashMap<Integer, ArrayList<TextView>>();
	
	/**
	 * Price views, parallel to dishViews; showMenu fills them with the price for the member type
	 * stored in preferences.
	 */
	LinkedHashMap<Integer, ArrayList<TextView>> priceViews = new LinkedHashMap<Integer, ArrayList<TextView>>();

	/**
	 * Version code of the installed package, shown in the About dialog and sent to analytics; it
	 * stays -1 if the package lookup fails.
	 */
	private int 		versionCode = -1;
	
	/**
	 * Reports whether the cached menu for a mensa index can be used: the stored menu text must be
	 * non-empty and its stored date must equal today's date. Indexes 0 through 39 each have their
	 * own pair of preference getters, and any other index, negatives included, returns false.
	 */
	static boolean isMenuLoaded(int mensaIndex) {
		boolean saved = true;
		Date date = new Date();
		// The string form of java.sql.Date is a zero-padded year-month-day, and that text is
		// compared with the stored date through sqlDate+"", so a menu saved on an earlier day
		// counts as not loaded.
		java.sql.Date sqlDate = new java.sql.Date(date.getTime());
		switch(mensaIndex) {
		case 0:
			if(Preferences.init().getMenu0().equals("") || !Preferences.init().getMenuDate0().equals(sqlDate+""))
				saved = false;
			break;
		case 1:
			if(Preferences.init().getMenu1().equals("") || !Preferences.init().getMenuDate1().equals(sqlDate+""))
				saved = false;
			break;
		case 2:
			if(Preferences.init().getMenu2().equals("") || !Preferences.init().getMenuDate2().equals(sqlDate+""))
				saved = false;
			break;
		case 3:
			if(Preferences.init().getMenu3().equals("") || !Preferences.init().getMenuDate3().equals(sqlDate+""))
				saved = false;
			break;
		case 4:
			if(Preferences.init().getMenu4().equals("") || !Preferences.init().getMenuDate4().equals(sqlDate+""))
				saved = false;
			break;
		case 5:
			if(Preferences.init().getMenu5().equals("") || !Preferences.init().getMenuDate5().equals(sqlDate+""))
				saved = false;
			break;
		case 6:
			if(Preferences.init().getMenu6().equals("") || !Preferences.init().getMenuDate6().equals(sqlDate+""))
				saved = false;
			break;
		case 7:
			if(Preferences.init().getMenu7().equals("") || !Preferences.init().getMenuDate7().equals(sqlDate+""))
				saved = false;
			break;
		case 8:
			if(Preferences.init().getMenu8().equals("") || !Preferences.init().getMenuDate8().equals(sqlDate+""))
				saved = false;
			break;
		case 9:
			if(Preferences.init().getMenu9().equals("") || !Preferences.init().getMenuDate9().equals(sqlDate+""))
				saved = false;
			break;
		case 10:
			if(Preferences.init().getMenu10().equals("") || !Preferences.init().getMenuDate10().equals(sqlDate+""))
				saved = false;
			break;
		case 11:
			if(Preferences.init().getMenu11().equals("") || !Preferences.init().getMenuDate11().equals(sqlDate+""))
				saved = false;
			break;
		case 12:
			if(Preferences.init().getMenu12().equals("") || !Preferences.init().getMenuDate12().equals(sqlDate+""))
				saved = false;
			break;
		case 13:
			if(Preferences.init().getMenu13().equals("") || !Preferences.init().getMenuDate13().equals(sqlDate+""))
				saved = false;
			break;
		case 14:
			if(Preferences.init().getMenu14().equals("") || !Preferences.init().getMenuDate14().equals(sqlDate+""))
				saved = false;
			break;
		case 15:
			if(Preferences.init().getMenu15().equals("") || !Preferences.init().getMenuDate15().equals(sqlDate+""))
				saved = false;
			break;
		case 16:
			if(Preferences.init().getMenu16().equals("") || !Preferences.init().getMenuDate16().equals(sqlDate+""))
				saved = false;
			break;
		case 17:
			if(Preferences.init().getMenu17().equals("") || !Preferences.init().getMenuDate17().equals(sqlDate+""))
				saved = false;
			break;
		case 18:
			if(Preferences.init().getMenu18().equals("") || !Preferences.init().getMenuDate18().equals(sqlDate+""))
				saved = false;
			break;
		case 19:
			if(Preferences.init().getMenu19().equals("") || !Preferences.init().getMenuDate19().equals(sqlDate+""))
				saved = false;
			break;
		case 20:
			if(Preferences.init().getMenu20().equals("") || !Preferences.init().getMenuDate20().equals(sqlDate+""))
				saved = false;
			break;
		case 21:
			if(Preferences.init().getMenu21().equals("") || !Preferences.init().getMenuDate21().equals(sqlDate+""))
				saved = false;
			break;
		case 22:
			if(Preferences.init().getMenu22().equals("") || !Preferences.init().getMenuDate22().equals(sqlDate+""))
				saved = false;
			break;
		case 23:
			if(Preferences.init().getMenu23().equals("") || !Preferences.init().getMenuDate23().equals(sqlDate+""))
				saved = false;
			break;
		case 24:
			if(Preferences.init().getMenu24().equals("") || !Preferences.init().getMenuDate24().equals(sqlDate+""))
				saved = false;
			break;
		case 25:
			if(Preferences.init().getMenu25().equals("") || !Preferences.init().getMenuDate25().equals(sqlDate+""))
				saved = false;
			break;
		case 26:
			if(Preferences.init().getMenu26().equals("") || !Preferences.init().getMenuDate26().equals(sqlDate+""))
				saved = false;
			break;
		case 27:
			if(Preferences.init().getMenu27().equals("") || !Preferences.init().getMenuDate27().equals(sqlDate+""))
				saved = false;
			break;
		case 28:
			if(Preferences.init().getMenu28().equals("") || !Preferences.init().getMenuDate28().equals(sqlDate+""))
				saved = false;
			break;
		case 29:
			if(Preferences.init().getMenu29().equals("") || !Preferences.init().getMenuDate29().equals(sqlDate+""))
				saved = false;
			break;
		case 30:
			if(Preferences.init().getMenu30().equals("") || !Preferences.init().getMenuDate30().equals(sqlDate+""))
				saved = false;
			break;
		case 31:
			if(Preferences.init().getMenu31().equals("") || !Preferences.init().getMenuDate31().equals(sqlDate+""))
				saved = false;
			break;
		case 32:
			if(Preferences.init().getMenu32().equals("") || !Preferences.init().getMenuDate32().equals(sqlDate+""))
				saved = false;
			break;
		case 33:
			if(Preferences.init().getMenu33().equals("") || !Preferences.init().getMenuDate33().equals(sqlDate+""))
				saved = false;
			break;
		case 34:
			if(Preferences.init().getMenu34().equals("") || !Preferences.init().getMenuDate34().equals(sqlDate+""))
				saved = false;
			break;
		case 35:
			if(Preferences.init().getMenu35().equals("") || !Preferences.init().getMenuDate35().equals(sqlDate+""))
				saved = false;
			break;
		case 36:
			if(Preferences.init().getMenu36().equals("") || !Preferences.init().getMenuDate36().equals(sqlDate+""))
				saved = false;
			break;
		case 37:
			if(Preferences.init().getMenu37().equals("") || !Preferences.init().getMenuDate37().equals(sqlDate+""))
				saved = false;
			break;
		case 38:
			if(Preferences.init().getMenu38().equals("") || !Preferences.init().getMenuDate38().equals(sqlDate+""))
				saved = false;
			break;
		case 39:
			if(Preferences.init().getMenu39().equals("") || !Preferences.init().getMenuDate39().equals(sqlDate+""))
				saved = false;
			break;
		// An index beyond the handled range has no cache slot, so it always counts as needing a
		// fetch.
		default:
			saved = false;
			break;
		}
		return saved;
	}

	/**
	 * Tells whether a mensa has no menu cached today.
	 * @param mensaIndex The index of the mensa.
	 * @return True if its menu has to be fetched.
	 */
	final boolean isExcluded(int mensaIndex) {
		// As the inverse of isMenuLoaded, any index outside 0 to 39 counts as excluded.
		return !isMenuLoaded(mensaIndex);
	}

	/**
	 * Empties the cached menu and its date of the activity's current mensa, so its next load
	 * fetches it anew.
	 * @param main The activity whose mensa is meant.
	 */
	final void resetMenuCache(Main main) {
		// The keys come from the passed activity's mensaIndex, not from this instance's; for mensa
		// 3, canteen3 and canteen3Date are both set to empty strings.
		Preferences.saveString("canteen" + main.mensaIndex, "");
		Preferences.saveString("canteen" + main.mensaIndex + "Date", "");
	}

	/**
	 * Shows the mensa, the selected date and the selected weekday in the header.
	 */
	final void refreshViews() {
		// Names are looked up by position in resource arrays, so mensaIndex and dayIndex must lie
		// within R.array.mensaNames and R.array.weekdays, or an ArrayIndexOutOfBoundsException is
		// thrown.
		locationText.setText(getResources().getStringArray(R.array.mensaNames)[mensaIndex]);
		dateText.setText(selectedDate);
		dayText.setText(getResources().getStringArray(R.array.weekdays)[dayIndex]);
	}

	/**
	 * Checks whether the mobile or the wifi connection is up.
	 * @param main The activity holding the connectivity manager.
	 * @return True if one of both is connected.
	 */
	static boolean isOnline(Main main) {
		// A null result for either network type counts as not connected. Only the CONNECTED state
		// counts, so a connection still being set up makes this return false.
		NetworkInfo mobileInfo = main.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = main.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
				|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
	}

	/**
	 * Marks the activity as initialized.
	 * @param main The activity to mark.
	 */
	static void setInitialized(Main main) {
		main.initialized = true;
	}

    /**
	 * Returns the currently selected day.
	 * @return dayIndex The index of the currently selected day.
	 */
	public final int getDayIndex() {
		return dayIndex;
	}
	
	/**
	 * Marks the button of the passed day which will also set the currently selected day to this day.
	 * @param dayToSelect The index of the weekday you want to set
	 */
	public final void selectDay(int dayToSelect) {
		// The index is stored before any button is restyled, so getDayIndex already reports the
		// new day while the buttons change.
		this.dayIndex = dayToSelect;
		if (Integer.parseInt("7") == 5) {
			if(dayToSelect == 5) {
				addDays(+2);
			}
			if(dayToSelect == 6) {
				addDays(+1);
			}
		}
		if (Integer.parseInt("7") == 6 && dayToSelect == 6) {
			addDays(+1);
		}
		// Below API level 11 the prehc drawables are used. Both branches take the same steps:
		// reset both week arrows and all seven day buttons to normal, then highlight the chosen
		// day.
		if(android.os.Build.VERSION.SDK_INT < 11) {
			findViewById(R.id.btnPrevWeek).setBackgroundResource(R.drawable.my_button_left_prehc);
			findViewById(R.id.btnNextWeek).setBackgroundResource(R.drawable.my_button_right_prehc);
			// Every day button first gets the normal background and plain typeface, so at most one
			// is highlighted after the switch below; an index outside 0 to 6 leaves none
			// highlighted.
			findViewById(R.id.btnMo).setBackgroundResource(R.drawable.my_button_normal_center_prehc);
			findViewById(R.id.btnTu).setBackgroundResource(R.drawable.my_button_normal_center_prehc);
			findViewById(R.id.btnWe).setBackgroundResource(R.drawable.my_button_normal_center_prehc);
			findViewById(R.id.btnTh).setBackgroundResource(R.drawable.my_button_normal_center_prehc);
			findViewById(R.id.btnFr).setBackgroundResource(R.drawable.my_button_normal_center_prehc);
			findViewById(R.id.btnSa).setBackgroundResource(R.drawable.my_button_normal_center_prehc);
			findViewById(R.id.btnSo).setBackgroundResource(R.drawable.my_button_normal_center_prehc);
			((Button)findViewById(R.id.btnMo)).setTypeface(null, Typeface.NORMAL);
			((Button)findViewById(R.id.btnTu)).setTypeface(null, Typeface.NORMAL);
			((Button)findViewById(R.id.btnWe)).setTypeface(null, Typeface.NORMAL);
			((Button)findViewById(R.id.btnTh)).setTypeface(null, Typeface.NORMAL);
			((Button)findViewById(R.id.btnFr)).setTypeface(null, Typeface.NORMAL);
			((Button)findViewById(R.id.btnSa)).setTypeface(null, Typeface.NORMAL);
			((Button)findViewById(R.id.btnSo)).setTypeface(null, Typeface.NORMAL);
			
			if (Integer.parseInt("7") == 5) {
				findViewById(R.id.btnSa).setVisibility(View.GONE);
				findViewById(R.id.btnSo).setVisibility(View.GONE);
			}
			if (Integer.parseInt("7") == 6) {
				findViewById(R.id.btnSo).setVisibility(View.GONE);
			}
			
			// Highlights the selected day with the selected background and bold text; for example,
			// 4 marks the Friday button.
			switch (dayToSelect) {
				case 0:
					findViewById(R.id.btnMo).setBackgroundResource(R.drawable.my_button_selected_center_prehc);
					((Button)findViewById(R.id.btnMo)).setTypeface(null, Typeface.BOLD);
					break;
				case 1:
					findViewById(R.id.btnTu).setBackgroundResource(R.drawable.my_button_selected_center_prehc);
					((Button)findViewById(R.id.btnTu)).setTypeface(null, Typeface.BOLD);
					break;
				case 2:
					findViewById(R.id.btnWe).setBackgroundResource(R.drawable.my_button_selected_center_prehc);
					((Button)findViewById(R.id.btnWe)).setTypeface(null, Typeface.BOLD);
					break;
				case 3:
					findViewById(R.id.btnTh).setBackgroundResource(R.drawable.my_button_selected_center_prehc);
					((Button)findViewById(R.id.btnTh)).setTypeface(null, Typeface.BOLD);
					break;
				case 4:
					findViewById(R.id.btnFr).setBackgroundResource(R.drawable.my_button_selected_center_prehc);
					((Button)findViewById(R.id.btnFr)).setTypeface(null, Typeface.BOLD);
					break;
				case 5:
					findViewById(R.id.btnSa).setBackgroundResource(R.drawable.my_button_selected_center_prehc);
					((Button)findViewById(R.id.btnSa)).setTypeface(null, Typeface.BOLD);
					break;
				case 6:
					findViewById(R.id.btnSo).setBackgroundResource(R.drawable.my_button_selected_center_prehc);
					((Button)findViewById(R.id.btnSo)).setTypeface(null, Typeface.BOLD);
					break;
			}
		} else {
			// Same reset and highlight as the branch above, using the drawables for API level 11
			// and up.
			findViewById(R.id.btnPrevWeek).setBackgroundResource(R.drawable.my_button_left);
			findViewById(R.id.btnNextWeek).setBackgroundResource(R.drawable.my_button_right);
			findViewById(R.id.btnMo).setBackgroundResource(R.drawable.my_button_normal_center);
			findViewById(R.id.btnTu).setBackgroundResource(R.drawable.my_button_normal_center);
			findViewById(R.id.btnWe).setBackgroundResource(R.drawable.my_button_normal_center);
			findViewById(R.id.btnTh).setBackgroundResource(R.drawable.my_button_normal_center);
			findViewById(R.id.btnFr).setBackgroundResource(R.drawable.my_button_normal_center);
			findViewById(R.id.btnSa).setBackgroundResource(R.drawable.my_button_normal_center);
			findViewById(R.id.btnSo).setBackgroundResource(R.drawable.my_button_normal_center);
			((Button)findViewById(R.id.btnMo)).setTypeface(null, Typeface.NORMAL);
			((Button)findViewById(R.id.btnTu)).setTypeface(null, Typeface.NORMAL);
			((Button)findViewById(R.id.btnWe)).setTypeface(null, Typeface.NORMAL);
			((Button)findViewById(R.id.btnTh)).setTypeface(null, Typeface.NORMAL);
			((Button)findViewById(R.id.btnFr)).setTypeface(null, Typeface.NORMAL);
			((Button)findViewById(R.id.btnSa)).setTypeface(null, Typeface.NORMAL);
			((Button)findViewById(R.id.btnSo)).setTypeface(null, Typeface.NORMAL);
			
			if (Integer.parseInt("7") == 5) {
				findViewById(R.id.btnSa).setVisibility(View.GONE);
				findViewById(R.id.btnSo).setVisibility(View.GONE);
			}
			if (Integer.parseInt("7") == 6) {
				findViewById(R.id.btnSo).setVisibility(View.GONE);
			}
			
			// Case 0 is Monday and case 6 is Sunday, matching the Monday-based index used
			// throughout this class.
			switch (dayToSelect) {
				case 0:
					findViewById(R.id.btnMo).setBackgroundResource(R.drawable.my_button_selected_center);
					((Button)findViewById(R.id.btnMo)).setTypeface(null, Typeface.BOLD);
					break;
				case 1:
					findViewById(R.id.btnTu).setBackgroundResource(R.drawable.my_button_selected_center);
					((Button)findViewById(R.id.btnTu)).setTypeface(null, Typeface.BOLD);
					break;
				case 2:
					findViewById(R.id.btnWe).setBackgroundResource(R.drawable.my_button_selected_center);
					((Button)findViewById(R.id.btnWe)).setTypeface(null, Typeface.BOLD);
					break;
				case 3:
					findViewById(R.id.btnTh).setBackgroundResource(R.drawable.my_button_selected_center);
					((Button)findViewById(R.id.btnTh)).setTypeface(null, Typeface.BOLD);
					break;
				case 4:
					findViewById(R.id.btnFr).setBackgroundResource(R.drawable.my_button_selected_center);
					((Button)findViewById(R.id.btnFr)).setTypeface(null, Typeface.BOLD);
					break;
				case 5:
					findViewById(R.id.btnSa).setBackgroundResource(R.drawable.my_button_selected_center);
					((Button)findViewById(R.id.btnSa)).setTypeface(null, Typeface.BOLD);
					break;
				case 6:
					findViewById(R.id.btnSo).setBackgroundResource(R.drawable.my_button_selected_center);
					((Button)findViewById(R.id.btnSo)).setTypeface(null, Typeface.BOLD);
					break;
			}
		}
	}

	/**
	 * Sends the rating of a meal to the server and shows a small notification to the user.
	 * @param menuIndex The index of the menu.
	 * @param rating The new rating, e. g. 5 stars.
	 */
	public final void rateMenu(int menuIndex, float rating) {	
		// The request carries the loaded week menu's mensa id, the menu index, the float rating
		// and the device id as query parameters, so weekMenu must already have been set by
		// showMenu. A rating of 4 is sent as the text 4.0.
		String pingUrl = "http://canteen.example/canteen/" + AppConstants.cityLower + "/rate.php" + "?id=" + weekMenu.getMensaId() + "&menu=" + menuIndex + "&rating=" + rating + "&device=" + deviceId;
		// PingTask receives this activity before execute is called; the toast below appears at
		// once, without waiting for the request.
		PingTask pingTask = new PingTask();
		pingTask.setActivity(this);
		pingTask.execute(pingUrl);
		tracker.trackEvent("Menu", "Rate", "rated menus", 1);
		Toast.makeText(getBaseContext(), getResources().getString(R.string.updating), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Loads the menu of the given mensa.
	 * @param mensaIndex The index of your mensa at the moment which should be loaded
	 * @param showDialog Show a spinning progress dialog.
	 * @param forceUpdate Tells the controller if he should update the menu now or not. Set to true if an update is needed.
	 * @param weekDateToShow The date of the week that needs to be shown by now
	 */
	public final void loadMenu(int mensaIndex, boolean showDialog, boolean forceUpdate, String weekDateToShow) {
		// An empty string keeps the current selectedDate, which is why switchMensa, by passing an
		// empty string, stays on the same day.
		if(!weekDateToShow.equals("")) {
			this.selectedDate = weekDateToShow;
		}
		if (showDialog) {
			// ProgressDialog.show already displays the dialog, and making it cancelable lets the
			// user close it; showMenu dismisses it otherwise.
			progressDialog = ProgressDialog.show(this, "", getString(R.string.txtLoadPleaseWait), true);
			progressDialog.setCancelable(true);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			} 
		} 
		// Stored before the tracking call and the loader setup, since both read this.mensaIndex to
		// look up the mensa id.
		this.mensaIndex = mensaIndex;
		if(forceUpdate) {
			// Logs the numeric mensa id, parsed from R.array.mensaIds at the current position, as
			// the event value.
			tracker.trackEvent("Menu", "Update", "loaded menus", Integer.parseInt(getResources().getStringArray(R.array.mensaIds)[this.mensaIndex]));
		}
		// Local loader, separate from the menuLoader field; showMenu reads the field, which is
		// assigned through setMenuLoader.
		MenuLoader menuLoader = new MenuLoader();
		menuLoader.setPreferences(preferences);
		menuLoader.setDeviceId(deviceId);
		// The loader gets the id stored in R.array.mensaIds at this position, not the position
		// itself; a value that does not parse as an integer throws NumberFormatException.
		menuLoader.setMensaId(Integer.parseInt(getResources().getStringArray(R.array.mensaIds)[this.mensaIndex]));
		// weekIndex picks the week of year to fetch, so moving the cursor with addDays before this
		// call changes which week is loaded.
		menuLoader.setWeekIndex(this.weekIndex);
		menuLoader.setActivity(this);
		menuLoader.setForceUpdate(forceUpdate);
		menuLoader.load();
	}
	
	/**
	 * Sets the updater thread.
	 * @param updateThread The updater thread.
	 */
	public final void setUpdateThread(UpdateThread updateThread) {
		this.updateThread = updateThread;
	}
	
	/**
	 * Sets the menu loader.
	 * @param menuLoader The menu loader.
	 */
	public final void setMenuLoader(MenuLoader menuLoader) {
		this.menuLoader = menuLoader;
	}

    /**
	 * Returns the index of today
	 * @return todayIndex The index of today.
	 */
	public final int getTodayIndex() {
		return todayIndex;
	}
	
	/**
	 * This method switches the mensa. The dayIndex stays the same though.
	 * @param menu The index of the mensa you want to set now.
	 */
	public final void switchMensa(int menu) {
		// Passes no forced update and an empty date, so selectedDate and dayIndex stay as they are
		// while a progress dialog covers the load.
		this.loadMenu(menu, true, false, "");
	}

    /**
	 * Returns the index of the current mensa.
	 * @return mensaIndex The index of the current mensa.
	 */
	public final int getMensaIndex() {
		return mensaIndex;
	}
	
	/**
	 * Displays the menu on the screen.
	 * @param clickedDay The index of the day to show.
	 */
	public final void showMenu(int clickedDay) {
		// Reads the week menu from the menuLoader field on every call, so the display follows
		// whichever loader was last registered.
		weekMenu = menuLoader.getMenu();
		locationText.setText(getResources().getStringArray(R.array.mensaNames)[this.mensaIndex]);
		String dateString = this.currentDate;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			// If currentDate cannot be parsed, the calendar keeps the current time and the week is
			// resolved from today instead.
			cal.setTime(df.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Converts Calendar's Sunday-first numbering (Sunday 1 to Saturday 7) to a Monday-first
		// index: Monday gives (2+5)%7 = 0 and Sunday gives (1+5)%7 = 6.
		int dayOfTheWeek = (cal.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7;
		// Moves to the clicked weekday of the same week. With currentDate on a Wednesday (index
		// 2), clickedDay 4 moves forward two days to Friday and clickedDay 0 moves back two days
		// to Monday.
		cal.add(Calendar.DATE, clickedDay - dayOfTheWeek);
		
		dateString = df.format(cal.getTime());
		selectedDate = dateString;
	
		dateText.setText(dateString);
		try {
			if (weekMenu != null) {
				// Walks day indexes 0 to 6. If the week menu holds fewer day lists, the get call
				// throws, the outer catch absorbs it and the remaining days stay unfilled.
				for (int i = 0; i < Integer.parseInt("7"); i++) {						
					if (dishViews.get(i) == null) {
						ArrayList<TextView> listOfViews = new ArrayList<TextView>();
						dishViews.put(i, listOfViews);
					}
					// When a day's number of dish views differs from its dish count, the adapter
					// gets the menu data and is told to rebuild its pages; the fill below runs
					// only for days whose counts already match.
					if(dishViews.get(i).size() != weekMenu.getMenus().get(i).size()) {
						menuPagerAdapter.setMenuData(weekMenu);
						viewPager.getAdapter().notifyDataSetChanged();
					}
					for (int h = 0; h < weekMenu.getMenus().get(i).size(); h++) {
						// Each of the four maps gets an empty list for this day if it has none, so
						// the get(i) calls below do not return null.
						if (dishViews.get(i) == null) {
							ArrayList<TextView> listOfViews = new ArrayList<TextView>();
							dishViews.put(i, listOfViews);
						}
						if (ratingBars.get(i) == null) {
							ArrayList<RatingBar> listOfRatingBars = new ArrayList<RatingBar>();
							ratingBars.put(i, listOfRatingBars);
						}
						if (ratingCountViews.get(i) == null) {
							ArrayList<TextView> listOfRatingCountViews = new ArrayList<TextView>();
							ratingCountViews.put(i, listOfRatingCountViews);
						}
						if (priceViews.get(i) == null) {
							ArrayList<TextView> listOfPriceViews = new ArrayList<TextView>();
							priceViews.put(i, listOfPriceViews);
						}
						// Writing is skipped while the view count still differs, because get(h) on
						// a shorter list would throw.
						if(dishViews.get(i).size() == weekMenu.getMenus().get(i).size()) {
							dishViews.get(i).get(h).setText(weekMenu.getMenus().get(i).get(h));
							ratingBars.get(i).get(h).setRating(weekMenu.getRatingAverages().get(i).get(h));
							// The count is shown in parentheses; 12 ratings appear as (12).
							ratingCountViews.get(i).get(h).setText("(" + weekMenu.getRatingCounts().get(i).get(h) + ")");
							
							String price = weekMenu.getPrices().get(i).get(h);
							// Prices for several member types arrive as one slash-separated
							// string.
							String[] priceComponent = price.split("/");
							
							// The raw string is written first, so it stays whenever neither branch
							// below replaces it.
							priceViews.get(i).get(h).setText(price);
							// With one component per member type, the component at the member
							// index stored in preferences is shown with a euro sign: 2,50/3,80
							// with two member types and member 1 shows 3,80 €. An empty or
							// single-space component leaves the raw text, and a bad index is
							// absorbed by the inner catch.
							if(priceComponent.length == this.getResources().getIntArray(R.array.memberIds).length) { //alle Preise vorhanden
								try {
									price = priceComponent[Integer.parseInt(preferences.getMember())];
									if(!price.equals("") && !price.equals(" "))
									priceViews.get(i).get(h).setText(price + " \u20ac");
								} catch(Exception ex) {}
							} else if(price.contains(",")) {
								// A single price containing a comma gets the euro sign; any other
								// text is shown as received.
								priceViews.get(i).get(h).setText(price + " \u20ac");
							}
						}
					}
				}	
				// The pager turns to the clicked day only when a week menu exists and no exception
				// came first.
				viewPager.setCurrentItem(clickedDay);
			}
		} catch(Exception ex) {
		}
		// Placed after the try, so the loading dialog closes even when filling the views threw.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
    /**
	 * Get the displayed menu's date.
	 * @return currentDate The date of the displayed menu.
	 */
	public final String getCurrentDate() {
		return currentDate;
	}
	
	/**
	 * Shows a rating dialog of the passed menu of the current day.
	 * @param menuIndex The index of the menu you want to edit the local rating for.
	 */
	public final void showRatingDialog(int menuIndex) {
		Dialog rateDialog = new Dialog(this, R.style.Theme_Blue_MyDialog);
		rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rateDialog.setContentView(R.layout.ratedialog);
		
		final RatingBar rateMenu = (RatingBar) rateDialog.findViewById(R.id.rateMenu);
	    // Starts the bar at the stored rating value for the selected day and this menu, read from
	    // the rating values rather than the averages shown on the page.
	    rateMenu.setRating(weekMenu.getRatingValues().get(dayIndex).get(menuIndex));
	    
		// The buttons are looked up after show. Each listener receives the dialog, and the confirm
		// listener also receives the bar holding the chosen rating.
		rateDialog.show();
		Button btnRate = (Button) rateDialog.findViewById(R.id.btnRate);
		btnRate.setOnClickListener(new RatingConfirmListener(this, menuIndex, rateMenu, rateDialog));
		Button btnCancel = (Button) rateDialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new CancelDialogListener(this, rateDialog));
	}
	
    /**
	 * Get the date cursor's position time.
	 * @return selectedDate The date the cursor is placed currently.
	 */
	public final String getSelectedDate() {
		return selectedDate;
	}
	
    /**
	 * Adds x days to the currently selected date.
	 * @return showingDate The new date. (something like 2010-01-01)
	 */
	public final String addDays(int numberOfDays) {
		// Parses selectedDate, not currentDate; if parsing fails, the shift is applied to the
		// current time instead.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(df.parse(selectedDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cal.add(Calendar.DATE, numberOfDays);
		// weekIndex follows the new date, so crossing into another week changes the week a later
		// loadMenu requests; adding 7 days to a mid-year date raises it by one.
		weekIndex = cal.get(Calendar.WEEK_OF_YEAR);
		// Both date fields move to the new date, so showMenu's week anchor and the header date
		// agree afterwards.
		currentDate = df.format(cal.getTime());
		selectedDate = currentDate;
		// Highlights the button of the new date's weekday, using the Monday-based index.
		selectDay((cal.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7);
		return df.format(cal.getTime());
	}
	
    /**
	 * Get the week number of today.
	 * @return currentWeek The week number of today.
	 */
	public final int getCurrentWeek() {
		return currentWeek;
	}
	
    /**
	 * Get the week number of the date cursor's position.
	 * @return weekIndex The week number of the date cursor's position.
	 */
	public final int getWeekIndex() {
		return weekIndex;
	}

    /**
	 * Get the asynchronous updater.
	 * @return updateThread The updater.
	 */
	public final UpdateThread getUpdateThread() {
		return updateThread;
	}
	
    /**
	 * Displays a location chooser list dialog. 
	 */
	public final void showLocationDialog() {
		// Lists the names in resource order, so the clicked position matches mensaIndex and the
		// position in R.array.mensaIds.
		String[] locations = getResources().getStringArray(R.array.mensaNames);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.selectLocation));
		
		alertDialogBuilder.setItems(locations, new LocationChangeListener(this));
		alertDialogBuilder.create().show();				
	}
	
	/**
	 * Displays a configuration dialog that has spinners to choose the default mensa and the member type.
	 */
	public final void showConfigDialog() {
		Dialog configDialog = new Dialog(this, R.style.Theme_Blue_MyDialog);
		configDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		configDialog.setContentView(R.layout.configdialog);
		configDialog.show();
		final Spinner spinLocation = (Spinner) configDialog.findViewById(R.id.spinDefaultLocation);
		final Spinner spinMemberType = (Spinner) configDialog.findViewById(R.id.spinDefaultMemberType);
		Preferences.init();
		// The spinners are preselected from stored strings parsed as integers; a stored value that
		// is not numeric throws NumberFormatException.
		spinLocation.setSelection(Integer.parseInt(Preferences.getLocation2()));
		spinMemberType.setSelection(Integer.parseInt(Preferences.getMember()));
		
		// A row whose choice has fewer than two options is hidden, since there would be nothing to
		// choose.
		if(this.getBaseContext().getResources().getStringArray(R.array.mensaIds).length < 2) configDialog.findViewById(R.id.llWidgetLocation).setVisibility(View.GONE); 
		if(this.getBaseContext().getResources().getStringArray(R.array.memberIds).length < 2) configDialog.findViewById(R.id.llMemberType).setVisibility(View.GONE); 
		
		Button btnCancel = (Button) configDialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new DismissDialogListener(this, configDialog));
		Button btnSaveSettings = (Button) configDialog.findViewById(R.id.btnSaveSettings);
		btnSaveSettings.setOnClickListener(new PreferencesSaveListener(this, spinLocation, spinMemberType, configDialog));
	}

	/**
	 * Displays Google Admob Ads according to the device type.
	 */
	public final void updateAds() {
		// Masks out the screen size bits of the layout so they can be compared with the size
		// constants.
		int screenSize = (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK);
		// Both containers are emptied first, so repeated calls, such as one per configuration
		// change, do not stack banners.
		this.adBottomLayout.removeAllViews();
		this.adTopLayout.removeAllViews();
		// A banner is requested in portrait on any screen, but in landscape only on large or extra
		// large screens; otherwise both containers stay empty.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// Logs the current dayIndex as the event value.
			tracker.trackEvent("Ad", "AdRequest", "ads requested", dayIndex);
			AdBannerListener adListener = new AdBannerListener(this);
			AdView adView = new AdView(this, AdSize.BANNER, "/00000000/ad_unit_placeholder");
			adView.setAdListener(adListener);
			adTopLayout.addView(adView);	
			AdRequest request = new AdRequest();	
			adView.loadAd(request); 
		}
	}
	
	/**
	 * Refreshes the ads.
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Ads are rebuilt before the superclass handles the change, so rotating the device applies
		// the orientation rule in updateAds again.
		this.updateAds();
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Creates the initial activity view. Fires once at startup.
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view is set before any findViewById, including the ones inside selectDay
        // further down.
        setContentView(R.layout.main);
        mainActivity = this; 
        this.initialized = true;
        try {
        	PackageManager manager = this.getPackageManager();
        	PackageInfo info = manager.getPackageInfo(
        		this.getPackageName(), 0);
        	// Stays -1 if the lookup fails, because the exception is ignored.
        	versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e2) {}          
        // The context has to be set before Preferences.init, which the rest of onCreate and the
        // static Preferences calls depend on.
        Preferences.setContext(getBaseContext());
        preferences = Preferences.init();
        // Each creation counts as one start, and the hint and rating prompts below depend on this
        // count.
        preferences.setAppStartCount(preferences.getAppStartCount()+1);
        // A stored intro value of 0 shows the intro dialog, whose listener receives the dialog.
        if(preferences.getIntroSeen() == 0) {
			Dialog introDialog = new Dialog(this);
			introDialog.setContentView(R.layout.intodialog);
	    	introDialog.show();
	    	Button btnOkay = (Button) introDialog.findViewById(R.id.btnOkay);
	    	btnOkay.setOnClickListener(new IntroSeenListener(this, introDialog));
        }
        // Only on the tenth start, with more than two mensas and settings never changed, is a hint
        // shown that offers the settings.
        if(preferences.getAppStartCount() == 10 && this.getBaseContext().getResources().getStringArray(R.array.mensaIds).length > 2) {
        	if(preferences.getPrefChanged() == 0) {
				Dialog hintDialog = new Dialog(this, R.style.Theme_Blue_MyDialog);
				hintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				hintDialog.setContentView(R.layout.hintdialog);
				hintDialog.show();
				Button btnChangeSettings = (Button) hintDialog.findViewById(R.id.btnChangeSettings);
				btnChangeSettings.setOnClickListener(new HintConfigListener(this, hintDialog));
				Button btnCancel = (Button) hintDialog.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new CloseDialogListener(this, hintDialog));
			}
        	
	    }
		// Every thirtieth start (30, 60, 90 and so on) asks for an app rating until the app is
		// marked as rated; the greater-than-zero check rules out a count of 0.
		if(preferences.getAppStartCount() % 30 == 0 && 
		   preferences.getAppStartCount() > 0 &&
		   preferences.getAppRated() == 0) {
			Dialog rateDialog = new Dialog(this, R.style.Theme_Blue_MyDialog);
			rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			rateDialog.setContentView(R.layout.appratedialog2);
			rateDialog.show();
			Button btnYes = (Button) rateDialog.findViewById(R.id.btnRateApp);
			btnYes.setOnClickListener(new RateAppListener(this, rateDialog));
			Button btnNo = (Button) rateDialog.findViewById(R.id.btnCancel);
			btnNo.setOnClickListener(new LaterDialogListener(this, rateDialog));
		}
		this.connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
        // The telephony device id replaces the initial value and is then sent with ratings and
        // menu loads.
        deviceId = tm.getDeviceId();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		java.sql.Date sqlDate = new java.sql.Date(date.getTime());
		final GregorianCalendar c = new GregorianCalendar();
		c.setTime(sqlDate);
		// Today's Monday-based weekday; for example, Thursday (Calendar value 5) gives (5+5)%7 =
		// 3.
		todayIndex = (c.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7;
		if (Integer.parseInt("7") == 5) {
			if ((c.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7 == 5) {
				c.add(Calendar.DATE, +2);
			}
			if ((c.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7 == 6) {
				c.add(Calendar.DATE, +1);
			}
		}
		if (Integer.parseInt("7") == 6) {
			if ((c.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7 == 6) {
				c.add(Calendar.DATE, +1);
			}
		}
		// Restyles the day buttons for date c; this works here because the content view, and with
		// it the buttons, already exists.
		selectDay((c.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7);
		// Both week fields start at today's week; later only weekIndex moves, through addDays,
		// while currentWeek keeps today's.
		currentWeek = c.get(Calendar.WEEK_OF_YEAR);
		weekIndex = c.get(Calendar.WEEK_OF_YEAR);
		// currentDate and selectedDate both start at the computed date in yyyy-MM-dd form.
		currentDate = df.format(c.getTime());
		selectedDate = currentDate;
		
		
		locationText = (TextView) this.findViewById(R.id.tvLocation);
		dateText = (TextView) this.findViewById(R.id.tvDate);
		dayText = (TextView) this.findViewById(R.id.tvDay);
		// mensaIndex is still at its initial 0 here, because the saved location is read only
		// further down; showMenu later writes the loaded mensa's name.
		locationText.setText(getResources().getStringArray(R.array.mensaNames)[this.mensaIndex]);
		dateText.setText(selectedDate);
		dayText.setText(getResources().getStringArray(R.array.weekdays)[dayIndex]);
		
		menuPagerAdapter = new MenuPagerAdapter(this, this);
		
        viewPager = (ViewPager) findViewById(R.id.awesomepager);
        viewPager.setAdapter(menuPagerAdapter);
        // Opens the pager on today's weekday page.
        viewPager.setCurrentItem(todayIndex);
        // Keeping seven offscreen pages keeps every weekday page alive instead of having it
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(Integer.parseInt("7"));
        // Swipes are reported to WeekdayPageListener, which receives this activity.
        viewPager.setOnPageChangeListener(new WeekdayPageListener(this));
        
        locationIcon = (ImageView) this.findViewById(R.id.imgLocation);
        configIcon = (ImageView) this.findViewById(R.id.imgConfig);

        // With only one mensa configured, the location chooser icon is hidden.
        if(this.getBaseContext().getResources().getStringArray(R.array.mensaIds).length < 2) locationIcon.setVisibility(View.GONE); 
        
        // Each weekday button has its own listener class, all bound to this activity.
        findViewById(R.id.btnMo).setOnClickListener(new MondayListener(this));
        findViewById(R.id.btnTu).setOnClickListener(new TuesdayListener(this));
        findViewById(R.id.btnWe).setOnClickListener(new WednesdayListener(this));
        findViewById(R.id.btnTh).setOnClickListener(new ThursdayListener(this));
        findViewById(R.id.btnFr).setOnClickListener(new FridayListener(this));
        findViewById(R.id.btnSa).setOnClickListener(new SaturdayListener(this));
        findViewById(R.id.btnSo).setOnClickListener(new SundayListener(this));
        
        adTopLayout = (LinearLayout) findViewById(R.id.llAdTop);
        adBottomLayout = (LinearLayout) findViewById(R.id.llAdBottom);
        locationIcon.setOnClickListener(new IconLocationListener(this));
        findViewById(R.id.btnPrevWeek).setOnClickListener(new PreviousWeekListener(this));
        findViewById(R.id.btnNextWeek).setOnClickListener(new NextWeekListener(this));
        configIcon.setOnClickListener(new IconConfigListener(this));
        
        // The saved default location, stored as a string, becomes the mensa index before loading.
        this.mensaIndex = Integer.parseInt(preferences.getLocation2());
		// A progress dialog is shown only when no cached menu for today exists and a fetch is
		// needed. forceUpdate is false in both calls, so loadMenu does not use tracker, which is
		// only created in onStart.
		boolean saved = isMenuLoaded(this.mensaIndex);
        if(!saved) {
            this.loadMenu(this.mensaIndex, true, false, selectedDate);
		} else {
			this.loadMenu(this.mensaIndex, false, false, selectedDate);
		}
    }
    
    /**
	 * Creates the menu bar.
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 * @return boolean Always true.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    
	/**
	 * Called when the activity is destroyed.
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Handles the user interface actions.
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 * @return boolean Always true.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, including ids not handled here.
        switch (item.getItemId()) {
        	case R.id.about:
    			tracker.trackEvent("App", "About", "showed", 1);
    			Dialog aboutDialog = new Dialog(this, R.style.Theme_Blue_MyDialog);
    			aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    			aboutDialog.setContentView(R.layout.aboutdialog);
    			((TextView) aboutDialog.findViewById(R.id.tvAppVersion)).setText(versionCode+"");
    			((TextView) aboutDialog.findViewById(R.id.tvAppNote)).setText(getResources().getString(R.string.appNote) + " " + getResources().getString(R.string.studentUnion));
    			aboutDialog.show();
    			Button btnOkay = (Button) aboutDialog.findViewById(R.id.btnOkay);
    			btnOkay.setOnClickListener(new OkayDialogListener(this, aboutDialog));
    			break;
        	case R.id.market:
    			
    			// Shows the app rating prompt; its continue button gets a listener bound to this
    			// activity and this dialog.
    			Dialog rateDialog = new Dialog(this, R.style.Theme_Blue_MyDialog);
    			rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    			rateDialog.setContentView(R.layout.appratedialog);
    			rateDialog.show();
    			Button btnContinue = (Button) rateDialog.findViewById(R.id.btnContinue);
    			btnContinue.setOnClickListener(new RateAppContinueListener(this, rateDialog));
				break;	       
        }
        return true;
    }
	
	/**
	 * Handles the activity start behaviors. 
	 * @see android.app.Activity#onStart()
	 */
	@Override
    protected void onStart() {
		// The tracker is created on every start and its session is stopped in onStop.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", 5, this);
		tracker.setProductVersion("Version", String.valueOf(versionCode));
		tracker.trackPageView("/appStart");
		tracker.dispatch();
		// Extras from the launching intent may carry a mensa index. getInt returns 0 for a missing
		// key, so an intent with extras but no index selects mensa 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			try { 
				this.mensaIndex = extras.getInt("mensaIndex");
				// A widgetAppStart value of 1 is logged as a widget launch; other values are not
				// logged.
				int widgetStartValue = extras.getInt("widgetAppStart");
				if(widgetStartValue == 1) {
					tracker.trackEvent("App", "widgetAppStart", "started", 1);
				}
			} catch(Exception ex) {}
		} else {
			// A launch without extras is logged as an ordinary app start.
			tracker.trackEvent("App", "appStart", "started", 1);
		}
		// Ads are built only after tracker exists, because updateAds logs an ad event.
		updateAds();
		// A new update thread is made on each start; onStop stops whatever updateThread holds
		// then, so replacing it through setUpdateThread changes which thread gets stopped.
		updateThread = new UpdateThread();
		updateThread.setActivity(this);
		updateThread.start();
		super.onStart();
	}
		
	/**
	 * Stops the updater and the analytics tracker.
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		// Relies on onStart having created updateThread and tracker.
		updateThread.stopUpdating();
		tracker.stopSession();
		super.onStop();
	}
}
