/*
 * Fills each placed widget with today's dishes and prices for the mensa its id was configured
 * with, fetched from the menu server and parsed by WeekMenu. Settings live in one preferences file
 * under the per-widget keys Location-<id> and UpdateRate-<id>; WidgetSaveListener writes them and
 * onDeleted removes them. Refreshes arrive as ACTION_APPWIDGET_UPDATE broadcasts from two
 * repeating alarms per widget, a rate alarm and a daily one, told apart by the data paths
 * widget/id/ and widget/id1/. The system routes these broadcasts to onUpdate, which hands the ids
 * to updateWidgetsInBackground so the network call runs off the main thread.
 */
package com.cs.canteen.eisenach.widget;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.cs.canteen.eisenach.AppConstants;
import com.cs.canteen.eisenach.Preferences;
import com.cs.canteen.eisenach.R;
import com.cs.canteen.eisenach.menu.WeekMenu;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WidgetProvider extends AppWidgetProvider {

	/**
	 * Caps a dish name for the narrow widget rows. A name longer than 45 characters keeps its
	 * first 44 and gets "...", so a 50-character name becomes 47 characters; 45 or fewer pass
	 * unchanged.
	 */
	private static String ellipsize(String str) {
		if (str.length() > 45) {
			str = str.substring(0, 44);
			str += "...";
		}

		return str;
	}

	/**
	 * Custom action that onReceive answers by refreshing every widget of this provider, not only
	 * the ids carried in the intent.
	 */
	public static String updateAction = AppConstants.widgetUpdateAction;

	/**
	 * Builds the views for one widget id and pushes them, blocking on an HTTP request, so callers
	 * run it off the main thread. A widget with no stored Location key reads -1 and gets only the
	 * bare layout, with no texts and no tap target.
	 */
	@SuppressLint("NewApi")
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetID) {
		// permitAll relaxes this thread's StrictMode policy so the blocking network read below is
		// not flagged; the relaxed policy stays in force on the thread afterwards.
		if (android.os.Build.VERSION.SDK_INT >= 9){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// A fresh RemoteViews starts from the layout defaults, and whatever is set below replaces
		// the widget's whole view when pushed at the end.
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget4x2);
		
		SharedPreferences preferences = context.getSharedPreferences("CanteenUniEisenachWidgetPrefs", Context.MODE_PRIVATE);
		// This is the same key WidgetSaveListener writes; -1 means the widget has not been saved
		// yet.
		int currentMensaId = preferences.getInt(String.format("Location-%d", appWidgetID), -1);

		if (currentMensaId != -1) {
			Log.d(AppConstants.title, "mach was für Mensa ID: " + currentMensaId);

			// init runs with this context before the price code below reads the static
			// Preferences.getMember.
			Preferences preferenceActivity = new Preferences();
			preferenceActivity.setContext(context);
			preferenceActivity.init();

			Date d = new Date();
			java.sql.Date date = new java.sql.Date(d.getTime());

			GregorianCalendar now = new GregorianCalendar();
			now.setTime(date);
			int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
			// Calendar counts Sunday as 1 and Monday as 2, so shifting by five modulo 7 maps
			// Monday to 0 and Sunday to 6. For example, Monday gives (2+5)%7=0 and Sunday gives
			// (1+5)%7=6. This index selects the day in WeekMenu's menus and prices.
			dayOfWeek = (dayOfWeek + 7 - 2) % 7;

			// Stays -1 if the package lookup fails; it is sent to the server and to analytics
			// either way.
			int versionCode = -1;
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
			}

			String address = "http://canteen-menu.example/canteen/" + AppConstants.cityLower + "/export.php?id=";
			// No device id: the widget shows nothing of this device's own.
			String params = "&date=" + date + "&version=" + versionCode + "&widget=1";

			// java.sql.Date prints as yyyy-mm-dd, so the query carries today's date in that form,
			// after the mensa id.
			String url = address + currentMensaId + params;
			String result = null;

			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();

				httpGet.setURI(new URI(url));
				HttpResponse hr = client.execute(httpGet);
	
				BufferedReader r = new BufferedReader(new InputStreamReader(hr.getEntity().getContent()));
	
				StringBuilder total = new StringBuilder();
		
				// Reads one char at a time until end of stream, decoding with the platform default
				// charset. Entities are decoded before WeekMenu parses the text.
				while (true) {
					int b = r.read();
					if (b == -1){
						break;
					}

					total.append((char) b);
				}
		
				result = total.toString();
				result = WeekMenu.decodeEntities(result);
		
				WeekMenu weekMenu = new WeekMenu(result);
		
				r.close();
				client.getConnectionManager().shutdown();

				// One analytics page view is sent per successful fetch, before any view is filled.
				GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
				tracker.startNewSession("UA-XXXXXXXX-X", context);
				tracker.setProductVersion("Version", String.valueOf(versionCode));
				tracker.trackPageView("/widgetUpdate");
				tracker.dispatch();
				
				try{
					// The stored id is looked up in mensaIds to find the name at the same position
					// in mensaNames. An id missing from the list gives index -1, the array access
					// throws, and the name is blanked.
					List<String> mensaIds = Arrays.asList(context.getResources().getStringArray(R.array.mensaIds));
					updateViews.setTextViewText(R.id.TextView09,
						context.getResources().getStringArray(R.array.mensaNames)[mensaIds.indexOf(String.valueOf(currentMensaId))]);
				}
				catch(Exception e){
					updateViews.setTextViewText(R.id.TextView09,"");
				}

				// For an empty response, the dish and price views keep the layout defaults; only
				// the mensa name and the tap target are set.
				if (result.length() > 0) {
					// menus
					try {
						// Each of the four rows pairs a bullet view with a text view and sits in
						// its own try. A day with fewer dishes, where get throws, blanks only the
						// rows it lacks; an empty dish string blanks its row too.
						if (!weekMenu.getMenus().get(dayOfWeek).get(0).equals("")) {
							updateViews.setTextViewText(R.id.TextView1, context.getResources().getString(R.string.bullet));
							updateViews.setTextViewText(R.id.TextView01, ellipsize(weekMenu.getMenus().get(dayOfWeek).get(0)));
						}
						else {
							updateViews.setTextViewText(R.id.TextView1, "");
							updateViews.setTextViewText(R.id.TextView01, "");
						}
					}
					catch(Exception e){
						updateViews.setTextViewText(R.id.TextView1, "");
						updateViews.setTextViewText(R.id.TextView01, "");
					}
					try{
						if (!weekMenu.getMenus().get(dayOfWeek).get(1).equals("")) {
							updateViews.setTextViewText(R.id.TextView2, context.getResources().getString(R.string.bullet));
							updateViews.setTextViewText(R.id.TextView02, ellipsize(weekMenu.getMenus().get(dayOfWeek).get(1)));
						}
						else {
							updateViews.setTextViewText(R.id.TextView2, "");
							updateViews.setTextViewText(R.id.TextView02, "");
						}
					}
					catch(Exception e){
						updateViews.setTextViewText(R.id.TextView2, "");
						updateViews.setTextViewText(R.id.TextView02, "");
					}
					try{
						if (!weekMenu.getMenus().get(dayOfWeek).get(2).equals("")) {
							updateViews.setTextViewText(R.id.TextView3, context.getResources().getString(R.string.bullet));
							updateViews.setTextViewText(R.id.TextView03, ellipsize(weekMenu.getMenus().get(dayOfWeek).get(2)));
						}
						else {
							updateViews.setTextViewText(R.id.TextView3, "");
							updateViews.setTextViewText(R.id.TextView03, "");
						}
					}
					catch(Exception e){
						updateViews.setTextViewText(R.id.TextView3, "");
						updateViews.setTextViewText(R.id.TextView03, "");
					}
					try{
						// Row four shows the fourth dish when the day has at most four dishes, and
						// summarises the rest when it has more. For example, with six dishes, rows
						// one to three show dishes and row four reads 6 - 3 = 3 between the
						// xMoreDishes1 and xMoreDishes2 strings. With three or fewer dishes,
						// get(3) throws and the row is blanked.
						if (weekMenu.getMenus().get(dayOfWeek).size() <= 4) {
							if (!weekMenu.getMenus().get(dayOfWeek).get(3).equals("")) {
								updateViews.setTextViewText(R.id.TextView4, context.getResources().getString(R.string.bullet));
								updateViews.setTextViewText(R.id.TextView04, ellipsize(weekMenu.getMenus().get(dayOfWeek).get(3)));
							}
							else {
								updateViews.setTextViewText(R.id.TextView4, "");
								updateViews.setTextViewText(R.id.TextView04, "");
							}
						}
						else {
							updateViews.setTextViewText(R.id.TextView4, context.getResources().getString(R.string.bullet));
							updateViews.setTextViewText(R.id.TextView04, context.getResources().getString(R.string.xMoreDishes1) + " " + (weekMenu.getMenus().get(dayOfWeek).size()
									- 3) + " " + context.getResources().getString(R.string.xMoreDishes2));
						}
					}						
					catch(Exception e){
						updateViews.setTextViewText(R.id.TextView4, "");
						updateViews.setTextViewText(R.id.TextView04, "");
					}

					// prices
					try{
						// Price entries line up with the dish rows. An entry that splits on "/"
						// into as many parts as memberIds has entries holds one price per member
						// group, and the part at Preferences.getMember() is shown. For example,
						// with three member ids, "2,50/3,80/4,90" and member "1" give "3,80 €". If
						// that index fails to parse or is out of range, the whole entry is kept.
						String prices = weekMenu.getPrices().get(dayOfWeek).get(0);
						String[] pricesSplit = prices.split("/");
						// Cleared first so that a blank or single-space price leaves the row empty
						// instead of showing the layout default.
						updateViews.setTextViewText(R.id.tvPrice01, "");
									
						if (pricesSplit.length == context.getResources().getIntArray(R.array.memberIds).length){ // passende
																													// Anzahl?
							try {
								prices = pricesSplit[Integer.parseInt(Preferences.getMember())];
							}
										
							catch (Exception e1){
							}
										
							if (prices.equals("") == false && prices.equals(" ") == false){
								updateViews.setTextViewText(R.id.tvPrice01, prices + " €");
							}
						}
						else{
							// With any other part count the entry is shown as is, and the euro
							// sign is added only when it holds a decimal comma.
							if (prices.contains(",")) {
								updateViews.setTextViewText(R.id.tvPrice01, prices + " €");
							} else {
								updateViews.setTextViewText(R.id.tvPrice01, prices);
							}
						}
					}
					catch(Exception e){
						updateViews.setTextViewText(R.id.tvPrice01,"");
					}
					
					try{
						String prices = weekMenu.getPrices().get(dayOfWeek).get(1);
						String[] pricesSplit = prices.split("/");
						updateViews.setTextViewText(R.id.tvPrice02, "");
									
						if (pricesSplit.length == context.getResources().getIntArray(R.array.memberIds).length){ // passende
																													// Anzahl?
							try {
								prices = pricesSplit[Integer.parseInt(Preferences.getMember())];
							}
										
							catch (Exception e1){
							}
										
							if (prices.equals("") == false && prices.equals(" ") == false){
								updateViews.setTextViewText(R.id.tvPrice02, prices + " €");
							}
						}
						else{
							if (prices.contains(",")) {
								updateViews.setTextViewText(R.id.tvPrice02, prices + " €");
							} else {
								updateViews.setTextViewText(R.id.tvPrice02, prices);
							}
						}
					}
					catch(Exception e){
						updateViews.setTextViewText(R.id.tvPrice02, "");
					}
					
					try{
						String prices = weekMenu.getPrices().get(dayOfWeek).get(2);
						String[] pricesSplit = prices.split("/");
						updateViews.setTextViewText(R.id.tvPrice03, "");
									
						if (pricesSplit.length == context.getResources().getIntArray(R.array.memberIds).length){ // passende
																													// Anzahl?
							try {
								prices = pricesSplit[Integer.parseInt(Preferences.getMember())];
							}
										
							catch (Exception e1){
							}
										
							if (prices.equals("") == false && prices.equals(" ") == false){
								updateViews.setTextViewText(R.id.tvPrice03, prices + " €");
							}
						}
						else{
							if (prices.contains(",")) {
								updateViews.setTextViewText(R.id.tvPrice03, prices + " €");
							} else {
								updateViews.setTextViewText(R.id.tvPrice03, prices);
							}
						}
					}
					catch(Exception e){
						updateViews.setTextViewText(R.id.tvPrice03, "");
					}
					
					try{
						// Row four gets a price only when it shows a dish; when it holds the
						// more-dishes line, the price is blank.
						if (weekMenu.getMenus().get(dayOfWeek).size() <= 4){
							String prices = weekMenu.getPrices().get(dayOfWeek).get(3);
							String[] pricesSplit = prices.split("/");
							updateViews.setTextViewText(R.id.tvPrice04, "");
									
							if (pricesSplit.length == context.getResources().getIntArray(R.array.memberIds).length){ // passende
																														// Anzahl?
								try {
									prices = pricesSplit[Integer.parseInt(Preferences.getMember())];
								}
										
								catch (Exception e1){
								}
										
								if (prices.equals("") == false && prices.equals(" ") == false){
									updateViews.setTextViewText(R.id.tvPrice04, prices + " €");
								}
							}
							else{
								if (prices.contains(",")) {
									updateViews.setTextViewText(R.id.tvPrice04, prices + " €");
								} else {
									updateViews.setTextViewText(R.id.tvPrice04, prices);
								}
							}
						}
						else{
							updateViews.setTextViewText(R.id.tvPrice04, "");
						}
					}
					catch(Exception e){
						updateViews.setTextViewText(R.id.tvPrice04, "");
					}
					
				}
				
				// Tapping anywhere on the widget opens the app's Main activity with the mensa's
				// position in mensaIds (-1 if absent) and a widgetAppStart flag.
				List<String> mensaIds = Arrays.asList(context.getResources().getStringArray(R.array.mensaIds));
	    		Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
	    		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    		launchIntent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".Main"));
	    		// Needed because the activity is started from outside any activity task.
	    		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		// The per-widget data URI keeps each widget's PendingIntent distinct, so
	    		// FLAG_UPDATE_CURRENT for one widget does not overwrite another widget's
	    		// mensaIndex extra.
	    		launchIntent.setData(Uri.withAppendedPath(Uri.parse("CanteenUniEisenach://widget/id1/"), String.valueOf(appWidgetID)));
	    		launchIntent.putExtra("mensaIndex", mensaIds.indexOf(String.valueOf(currentMensaId)));
	    		launchIntent.putExtra("widgetAppStart", 1);
	    		
	    		
	    		PendingIntent pendingLaunch = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    		updateViews.setOnClickPendingIntent(R.id.llRoot, pendingLaunch);
			}
			catch (Exception e) {
				Log.e(AppConstants.title,"Widget Error: " + e.getMessage());
				// keep what the widget shows, and its tap, until an update succeeds
				return;
			}
		}

		// Reached for a configured widget after a successful fetch, and for an unconfigured one
		// with the bare layout.
		appWidgetManager.updateAppWidget(appWidgetID, updateViews);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// AlarmManager matches alarms by action, data URI and request code, not extras. Rebuilding
		// both intents with request code 0 and the id/ and id1/ paths therefore cancels the two
		// alarms set for this widget by onEnabled or WidgetSaveListener.
		for (int theAppWidgetID : appWidgetIds) {
			Intent updateIntent = new Intent();
			updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, theAppWidgetID);
			updateIntent.setData(Uri.withAppendedPath(Uri.parse("CanteenUniEisenach://widget/id/"), String.valueOf(theAppWidgetID)));
			PendingIntent pendingUpdate = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingUpdate);
			
			Intent dailyUpdateIntent = new Intent();
			dailyUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			dailyUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, theAppWidgetID);
			dailyUpdateIntent.setData(Uri.withAppendedPath(Uri.parse("CanteenUniEisenach://widget/id1/"), String.valueOf(theAppWidgetID)));
			PendingIntent pendingDailyUpdate = PendingIntent.getBroadcast(context, 0, dailyUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pendingDailyUpdate);
			
			Log.d(AppConstants.title, "Removing preference for id " +  theAppWidgetID);
			
			// Removes both per-widget keys that WidgetSaveListener wrote.
			SharedPreferences preferences = context.getSharedPreferences("CanteenUniEisenachWidgetPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(String.format("UpdateRate-%d", theAppWidgetID));
			editor.remove(String.format("Location-%d", theAppWidgetID));
			editor.commit();
		}
			
		super.onDeleted(context, appWidgetIds);		
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// Schedules the same two alarms as WidgetSaveListener for every existing widget of this
		// provider, using each widget's stored rate, or 1 hour if none is stored.
		int[] appWidgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetProvider.class));

		for (int appWidgetID : appWidgetIDs) {
			SharedPreferences preferences = context.getSharedPreferences("CanteenUniEisenachWidgetPrefs", Context.MODE_PRIVATE);
			int updateRate = preferences.getInt(String.format("UpdateRate-%d", appWidgetID), 1);
			
			Log.d(AppConstants.title, "Update rate2: " + updateRate);
			
			Intent intent = new Intent();
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetID });
			intent.setData(Uri.withAppendedPath(Uri.parse("CanteenUniEisenach://widget/id/"), String.valueOf(appWidgetID)));
			PendingIntent pendingUpdate = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// The interval is the rate in hours times 3,600,000 ms, so 1 gives hourly, and the
			// first alarm fires at once. ELAPSED_REALTIME does not wake a sleeping device. Setting
			// an alarm again with an equal PendingIntent replaces the previous one rather than
			// adding another.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), updateRate * 3600000L, pendingUpdate);

			// Set the alarm to start at approximately 00:00:10 a.m.
			Calendar calendar = Calendar.getInstance();
			// Today's 00:00:10 is usually already past, so the first daily alarm fires right away
			// and then repeats every 86,400,000 ms from that time.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 10);
			
			Intent dailyIntent = new Intent();
			dailyIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			dailyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetID });
			dailyIntent.setData(Uri.withAppendedPath(Uri.parse("CanteenUniEisenach://widget/id1/"), String.valueOf(appWidgetID)));
			// The id1/ path makes this intent differ from the rate alarm's, so the two alarms do
			// not replace each other despite sharing request code 0.
			PendingIntent pendingDailyUpdate = PendingIntent.getBroadcast(context, 0, dailyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),1000L * 60 * 60 * 24, pendingDailyUpdate);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// super.onReceive has already dispatched the standard widget broadcasts. This extra action
		// refreshes all ids of this provider, and only when the intent carries extras.
		if (updateAction.equals(intent.getAction())) {
			if (intent.getExtras() != null) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				int[] appWidgetIDs = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), WidgetProvider.class.getName()));

				onUpdate(context, appWidgetManager, appWidgetIDs);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIDs) {
		super.onUpdate(context, appWidgetManager, appWidgetIDs);
		
		// Returns at once; the updates finish on the worker thread.
		updateWidgetsInBackground(context, appWidgetManager, appWidgetIDs);
	}

	/**
	 * updateWidget waits for the server, so its callers on the main thread run it here: on a thread
	 * of its own, with the looper that the Preferences it creates needs.
	 */
	static void updateWidgetsInBackground(final Context context, final AppWidgetManager appWidgetManager, final int... appWidgetIDs) {
		new Thread() {
			@Override
			public void run() {
				// Prepared once for the thread; the ids are then updated one after another on it.
				Looper.prepare();
				for (int appWidgetID : appWidgetIDs) {
					updateWidget(context, appWidgetManager, appWidgetID);
				}
			}
		}.start();
	}
}
