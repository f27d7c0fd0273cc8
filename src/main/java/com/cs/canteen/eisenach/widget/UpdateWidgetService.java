/*
 * Refreshes home-screen widgets on a background worker. For each widget id it reads the canteen
 * stored for that widget, downloads today's export for it, decodes entities, parses the text into
 * a WeekMenu and fills up to four dish rows and prices for today. Each widget also gets a tap
 * action that opens the Main activity with the canteen's list index. If the download, parse or
 * view building throws, that widget is skipped; otherwise its views are pushed with
 * updateAppWidget.
 */
package com.cs.canteen.eisenach.widget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.cs.canteen.eisenach.Preferences;
import com.cs.canteen.eisenach.R;
import com.cs.canteen.eisenach.AppConstants;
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

public class UpdateWidgetService extends IntentService {

	/**
	 * Reassigned from the shared analytics instance on every successful widget update, then used
	 * to start a session and to track and dispatch one page view.
	 */
	private GoogleAnalyticsTracker tracker;

	public UpdateWidgetService() {
		super("UpdateWidgetService");
	}

	/**
	 * Runs on the service's worker thread; the service stops itself once the last start is done.
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {

		Log.i(AppConstants.title, AppConstants.title);

		final AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(getApplicationContext());
		final Context c = this.getApplicationContext();
		// Every widget id registered for WidgetProvider, used when the starting intent carries no
		// id list.
		final int[] allAppWidgetIds = appWidgetManager
				.getAppWidgetIds(new ComponentName(getApplicationContext(), WidgetProvider.class));
		// Without ids every widget of the app is updated.
		final int[] appWidgetIds = intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) ? intent
				.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) : allAppWidgetIds;
		Log.i(AppConstants.title, "From Intent" + String.valueOf(appWidgetIds.length));
		Log.i(AppConstants.title, "Direct" + String.valueOf(allAppWidgetIds.length));
		for (final int widgetId : appWidgetIds) {
			// Build the widget update for today
			final RemoteViews updateViews = new RemoteViews(c.getPackageName(),
					R.layout.widget4x2);

			// Canteen id chosen for this widget, stored under a key built from the widget id. It
			// is -1 when nothing was stored, which still produces a request and a failed name
			// lookup below.
			final int locationWidget = c.getSharedPreferences(
					"CanteenUniEisenachWidgetPrefs", Context.MODE_PRIVATE).getInt(
					String.format("Location-%d", widgetId), -1);

			Log.i(AppConstants.title, "mach was für Mensa ID: " + locationWidget);
			new Preferences();
			// The static Preferences state gets the application context and is initialised before
			// the price blocks read getMember.
			Preferences.setContext(c);
			Preferences.init();

			// +++ get menu
			final Date d = new Date();
			final java.sql.Date sqlDate = new java.sql.Date(d.getTime());
			final GregorianCalendar myCal = new GregorianCalendar();
			myCal.setTime(sqlDate);
			// Maps DAY_OF_WEEK, where Sunday is 1 and Monday is 2, to 0 for Monday through 6 for
			// Sunday, matching WeekMenu's day keys: Monday gives (2 + 7 - 2) % 7 = 0, and Sunday
			// gives (1 + 7 - 2) % 7 = 6.
			final int nDay = ((myCal.get(Calendar.DAY_OF_WEEK) + 7 - (Calendar.MONDAY))) % 7;
			// Stays -1 if the package lookup fails, and is then sent both as the request version
			// and as the analytics version.
			int versionCode = -1;

			try {
				versionCode = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionCode;
			} catch (final PackageManager.NameNotFoundException e) {
				// ignore
			}

			// Sent as the widget parameter, where the in-app loader sends 0.
			final String widgetVersion = "1";
			final String urlString = "http://canteen-menu.example/canteen/"
					+ AppConstants.cityLower + "/export.php?id=";

			// No device id: the widget shows nothing of this device's own.
			final String urlParameter = "&date=" + sqlDate + "&version="
					+ versionCode + "&widget=" + widgetVersion;
			// The date is the java.sql.Date string form of now, year-month-day, so the server
			// receives today's date.
			final String url = urlString + locationWidget + urlParameter;

			String response;

			try {
				final DefaultHttpClient httpClient = new DefaultHttpClient();
				final HttpGet httpGet = new HttpGet();
				httpGet.setURI(new URI(url));
				Log.i(AppConstants.title, "Widget: Download vor execute");
				final HttpResponse httpResponse = httpClient.execute(httpGet);
				final BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));

				// Reads one char at a time until read returns -1 at end of stream. No charset is
				// given, so the reader decodes with the platform default.
				final StringBuilder stringBuilder = new StringBuilder();
				for (;;) {
					final int bt = reader.read();

					if (bt == -1) {
						break;
					}

					stringBuilder.append((char) bt);
				}

				response = stringBuilder.toString();
				// Entities are decoded across the whole document before parsing, so dish texts
				// reach the widget as plain characters.
				response = WeekMenu.decodeEntities(response);

				// The constructor logs and swallows parse errors, so a bad body does not leave
				// this try. Days that failed show up below as missing entries, and their rows are
				// blanked.
				final WeekMenu weekMenu = new WeekMenu(response);

				/* Closing stream. */
				reader.close();
				httpClient.getConnectionManager().shutdown();

				final String today = String.valueOf(nDay);

				Log.i(AppConstants.title, today);

				// tracker start

				tracker = GoogleAnalyticsTracker.getInstance();
				tracker.startNewSession("UA-00000000-0", c);
				tracker.setProductVersion("Version", String.valueOf(versionCode));
				tracker.trackPageView("/widgetUpdate");
				tracker.dispatch();
				// tracker end

				// set widget mensa name

				try {
					// The name at the same index as the canteen id is shown, so the two arrays are
					// read as parallel. An unknown id gives indexOf -1, the array access throws,
					// and the catch blanks the name.
					final List<String> mensaIdsList = Arrays.asList(c.getResources()
							.getStringArray(R.array.mensaIds));
					final String[] mensaNames = getResources().getStringArray(
							R.array.mensaNames);
					updateViews.setTextViewText(R.id.TextView09,
							mensaNames[mensaIdsList.indexOf(String
									.valueOf(locationWidget))]);
				} catch (final Exception e) {
					updateViews.setTextViewText(R.id.TextView09, "");
				}

				// widget menu

				if (response.length() > 0) {

					// Rows 1 to 3 each show a bullet and the shortened dish at that position when
					// it is non-empty. A missing day or a list shorter than the position throws,
					// and the catch blanks both views.
					try {
						if (!weekMenu.getMenus().get(nDay).get(0)
								.equals("")) {
							updateViews.setTextViewText(R.id.TextView1,
									getResources().getString(R.string.bullet));
							updateViews
									.setTextViewText(R.id.TextView01,
											shorten(weekMenu
													.getMenus().get(nDay).get(0)));
						} else {
							updateViews.setTextViewText(R.id.TextView1, "");
							updateViews.setTextViewText(R.id.TextView01, "");
						}
					} catch (final Exception e) {
						updateViews.setTextViewText(R.id.TextView1, "");
						updateViews.setTextViewText(R.id.TextView01, "");
					}

					try {
						if (!weekMenu.getMenus().get(nDay).get(1)
								.equals("")) {
							updateViews.setTextViewText(R.id.TextView2,
									getResources().getString(R.string.bullet));
							updateViews
									.setTextViewText(R.id.TextView02,
											shorten(weekMenu
													.getMenus().get(nDay).get(1)));
						} else {
							updateViews.setTextViewText(R.id.TextView2, "");
							updateViews.setTextViewText(R.id.TextView02, "");
						}
					} catch (final Exception e) {
						updateViews.setTextViewText(R.id.TextView2, "");
						updateViews.setTextViewText(R.id.TextView02, "");
					}

					try {
						if (!weekMenu.getMenus().get(nDay).get(2)
								.equals("")) {
							updateViews.setTextViewText(R.id.TextView3,
									getResources().getString(R.string.bullet));
							updateViews
									.setTextViewText(R.id.TextView03,
											shorten(weekMenu
													.getMenus().get(nDay).get(2)));
						} else {
							updateViews.setTextViewText(R.id.TextView3, "");
							updateViews.setTextViewText(R.id.TextView03, "");
						}
					} catch (final Exception e) {
						updateViews.setTextViewText(R.id.TextView3, "");
						updateViews.setTextViewText(R.id.TextView03, "");
					}

					try {
						// With four or fewer dishes, the fourth row shows the fourth dish, and a
						// list of three or fewer throws on get(3) and is blanked. With more
						// dishes, the row sums up the rest, e.g. six dishes put 6 - 3 = 3 between
						// the two resource strings.
						if (weekMenu.getMenus().get(nDay).size() <= 4) {
							if (!weekMenu.getMenus().get(nDay).get(3)
									.equals("")) {
								updateViews.setTextViewText(
										R.id.TextView4,
										getResources().getString(
												R.string.bullet));
								updateViews
										.setTextViewText(R.id.TextView04,
												shorten(weekMenu
														.getMenus().get(nDay)
														.get(3)));
							} else {
								updateViews.setTextViewText(R.id.TextView4, "");
								updateViews.setTextViewText(R.id.TextView04, "");
							}
						} else {
							updateViews.setTextViewText(R.id.TextView4,
									getResources()
											.getString(R.string.bullet));
							final String dishesText = getResources().getString(
									R.string.xMoreDishes1)
									+ " "
									+ (weekMenu.getMenus().get(nDay).size() - 3)
									+ " "
									+ c.getResources().getString(
											R.string.xMoreDishes2);
							updateViews.setTextViewText(R.id.TextView04,
									dishesText);
						}
					} catch (final Exception e) {
						updateViews.setTextViewText(R.id.TextView4, "");
						updateViews.setTextViewText(R.id.TextView04, "");
					}

					// /////////////////////////////////////////////////////////////
					// Price Sign 1
					try {
						// A price holds one value per member group, separated by slashes. When the
						// part count equals the number of member ids, the part at the user's
						// member index is shown, e.g. 2,50/3,80/4,90 with three ids and member 1
						// gives 3,80 and the euro sign.
						final String priceString = weekMenu.getPrices()
								.get(nDay).get(0);
						final String[] prices = priceString.split("/");
						// Cleared first, so a blank selected part leaves the view empty instead of
						// showing an older price.
						updateViews.setTextViewText(R.id.tvPrice01, "");
						if (prices.length == getResources().getIntArray(
								R.array.memberIds).length) {
							String priceSeparated = "";
							try {
								priceSeparated = prices[Integer
										.parseInt(Preferences.getMember())];
							} catch (final Exception e) {
								// A member value that is not a number or is out of range falls
								// back to the whole unsplit string.
								priceSeparated = priceString;
							}
							if (!priceSeparated.equals("")
									&& !priceSeparated.equals(" ")) {
								updateViews.setTextViewText(R.id.tvPrice01,
										priceSeparated + " \u20ac");
							}
						} else if (priceString.contains(",")) {
							// When the split does not match, text with a comma is taken as a
							// decimal price and gets the euro sign, and any other text is shown as
							// it is.
							updateViews.setTextViewText(R.id.tvPrice01,
									priceString + " \u20ac");
						} else {
							updateViews.setTextViewText(R.id.tvPrice01,
									priceString);
						}
					} catch (final Exception e) {
						updateViews.setTextViewText(R.id.tvPrice01, "");
					}
					// /////////////////////////////////////////////////////////////
					// Price Sign 2
					try {
						final String priceString = weekMenu.getPrices()
								.get(nDay).get(1);
						final String[] prices = priceString.split("/");
						updateViews.setTextViewText(R.id.tvPrice02, "");
						if (prices.length == getResources().getIntArray(
								R.array.memberIds).length) {
							String priceSeparated = "";
							try {
								priceSeparated = prices[Integer
										.parseInt(Preferences.getMember())];
							} catch (final Exception e) {
								priceSeparated = priceString;
							}
							if (!priceSeparated.equals("")
									&& !priceSeparated.equals(" ")) {
								updateViews.setTextViewText(R.id.tvPrice02,
										priceSeparated + " \u20ac");
							}
						} else if (priceString.contains(",")) {
							updateViews.setTextViewText(R.id.tvPrice02,
									priceString + " \u20ac");
						} else {
							updateViews.setTextViewText(R.id.tvPrice02,
									priceString);
						}
					} catch (final Exception e) {
						updateViews.setTextViewText(R.id.tvPrice02, "");
					}
					// /////////////////////////////////////////////////////////////
					// Price Sign 3
					try {
						final String priceString = weekMenu.getPrices()
								.get(nDay).get(2);
						final String[] prices = priceString.split("/");
						updateViews.setTextViewText(R.id.tvPrice03, "");
						if (prices.length == getResources().getIntArray(
								R.array.memberIds).length) {
							String priceSeparated = "";
							try {
								priceSeparated = prices[Integer
										.parseInt(Preferences.getMember())];
							} catch (final Exception e) {
								priceSeparated = priceString;
							}
							if (!priceSeparated.equals("")
									&& !priceSeparated.equals(" ")) {
								updateViews.setTextViewText(R.id.tvPrice03,
										priceSeparated + " \u20ac");
							}
						} else if (priceString.contains(",")) {
							updateViews.setTextViewText(R.id.tvPrice03,
									priceString + " \u20ac");
						} else {
							updateViews.setTextViewText(R.id.tvPrice03,
									priceString);
						}
					} catch (final Exception e) {
						updateViews.setTextViewText(R.id.tvPrice03, "");
					}
					// /////////////////////////////////////////////////////////////
					// Price Sign 4
					try {
						// Matches the fourth dish row: a price is shown only when that row shows a
						// dish rather than the more-dishes summary.
						if (weekMenu.getMenus().get(nDay).size() <= 4) {

							final String priceString = weekMenu
									.getPrices().get(nDay).get(3);
							final String[] prices = priceString.split("/");
							updateViews.setTextViewText(R.id.tvPrice04, "");
							if (prices.length == getResources().getIntArray(
									R.array.memberIds).length) {
								String priceSeparated = "";
								try {
									priceSeparated = prices[Integer
											.parseInt(Preferences.getMember())];
								} catch (final Exception e) {
									priceSeparated = priceString;
								}
								if (!priceSeparated.equals("")
										&& !priceSeparated.equals(" ")) {
									updateViews.setTextViewText(R.id.tvPrice04,
											priceSeparated + " \u20ac");
								}
							} else if (priceString.contains(",")) {
								updateViews.setTextViewText(R.id.tvPrice04,
										priceString + " \u20ac");
							} else {
								updateViews.setTextViewText(R.id.tvPrice04,
										priceString);
							}
						} else {
							updateViews.setTextViewText(R.id.tvPrice04, "");
						}
					} catch (final Exception e) {
						updateViews.setTextViewText(R.id.tvPrice04, "");
					}
					// /////////////////////////////////////////////////////////////
				}

				// /////////////////////////////////////////////////////////////
				// PendingIntent auf dem Widget
				final List<String> mensaIds = Arrays.asList(getResources()
						.getStringArray(R.array.mensaIds));
				// Launch intent for the package's Main activity, carrying the canteen's index in
				// the mensaIds array and a flag marking a start from the widget.
				final Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				launchIntent.setComponent(new ComponentName(
						getApplicationContext().getPackageName(),
						getApplicationContext().getPackageName() + ".Main"));
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A data URI ending in the widget id makes each widget's intent distinct. All
				// widgets share request code 0, and intents that differ only in extras would match
				// one PendingIntent, so FLAG_UPDATE_CURRENT would overwrite the other widgets'
				// extras.
				launchIntent.setData(Uri.withAppendedPath(
						Uri.parse("CanteenUniEisenach://widget/id1/"),
						String.valueOf(widgetId)));
				launchIntent.putExtra("mensaIndex",
						mensaIds.indexOf(String.valueOf(locationWidget)));
				launchIntent.putExtra("widgetAppStart", 1);
				final PendingIntent pendingIntent = PendingIntent.getActivity(
						c, 0 /* no requestCode */, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				updateViews.setOnClickPendingIntent(R.id.llRoot, pendingIntent);
				// /////////////////////////////////////////////////////////////
			} catch (final Exception e) {
				// continue skips updateAppWidget for this widget only, and the loop goes on with
				// the next id.
				Log.i(AppConstants.title, "Widget Error: " + e.getMessage());
				// keep what the widget shows, and its tap, until an update succeeds
				continue;
			}

			Log.i(AppConstants.title, "Widget: View");

			// Push update for this widget to the home screen
			appWidgetManager.updateAppWidget(widgetId, updateViews);

		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// Binding is not offered; work arrives only as started intents handled by onHandleIntent.
		return null;
	}

	private static String shorten(final String orig) {
		final int maxLength = 45;
		// Strings over 45 chars keep their first 44 and gain three dots, so a 50-char dish becomes
		// 47 chars; strings of 45 or fewer come back unchanged.
		if (orig.length() > maxLength) {
			return orig.substring(0, maxLength - 1) + "...";
		} else {
			return orig;
		}
	}
}
