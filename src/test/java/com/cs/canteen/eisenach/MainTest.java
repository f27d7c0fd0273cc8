/*
 * Tests Main end to end against CanteenServer. They cover the start with its week pages and
 * caching, day buttons and swipes, week navigation, switching canteen, settings, member-type
 * prices, dish rating and sharing, the options menu, start-count prompts, the background updater,
 * ads, analytics events and widget starts. Most tests call startMain and then act through clicks.
 * Tests that depend on network state cut the connection with goOffline, or stop the server before
 * starting.
 */
package com.cs.canteen.eisenach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.cs.canteen.eisenach.menu.MenuLoader;

import stub.CanteenServer;

public class MainTest extends AppSupport {
	/**
	 * LocalDate.toString gives ISO yyyy-MM-dd text. That is the form tvDate shows and the form the
	 * menu-date preferences store.
	 */
	private static final String TODAY = LocalDate.now().toString();

	private static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * day is a page index from 0 to 6 and i is the dish position on that page.
	 */
	private static String dish(Main main, int day, int i) {
		return main.dishViews.get(day).get(i).getText().toString();
	}

	/** Caches for canteen 1, dated today, a week of one dish a day. */
	private static void cacheTodaysWeek(String dish, String type) {
		// Builds seven count elements of 1 followed by seven dish elements, one per day. It stores
		// the result in slot 0 with today's date, which is what isMenuLoaded(0) treats as loaded.
		Preferences.setMenu0("<canteen id=\"1\">" + "<count>1</count>".repeat(7) + ("<dish><menu>" + dish + "</menu><type>" + type + "</type>"
				+ "<price>1,00</price><ratingAVG>0</ratingAVG><ratingCount>0</ratingCount><ratingValue>0</ratingValue></dish>").repeat(7)
				+ "</canteen>");
		Preferences.setMenuDate0(TODAY);
	}

	private void goOffline(Main main) {
		// Clearing both the mobile and the Wi-Fi network info leaves the connectivity manager
		// reporting no network.
		shadowOf(main.connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(main.connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
	}

	@Test
	public void startShowsTodaysWeekCachesItAndIntroOnce() throws Exception {
		Preferences.setMember("1");
		Main main = startMain(null);
		int today = main.getTodayIndex();
		assertEquals("Mensa Eisenach", text(main, R.id.tvLocation));
		assertEquals(TODAY, text(main, R.id.tvDate));
		assertEquals(main.getResources().getStringArray(R.array.weekdays)[today], text(main, R.id.tvDay));
		assertEquals(today, main.viewPager.getCurrentItem());
		// The server's week has five dishes on every one of the seven pages.
		for (int day = 0; day < 7; day++) assertEquals(5, main.dishViews.get(day).size());
		assertEquals("Thüringer Rostbratwurst mit Sauerkraut", dish(main, today, 0));
		// A dish TextView's grandparent is its section, which holds the tvDishType label.
		TextView type = ((View) main.dishViews.get(today).get(0).getParent().getParent()).findViewById(R.id.tvDishType);
		assertEquals("Hauptgericht", type.getText().toString());
		assertEquals("3,80 €", main.priceViews.get(today).get(0).getText().toString());
		assertEquals("(0)", main.ratingCountViews.get(today).get(0).getText().toString());
		assertTrue(Preferences.getMenu0().contains("Schnitzel"));
		assertEquals(TODAY, Preferences.getMenuDate0());
		// The second dialog shown during start must be the ProgressDialog, and it must be closed
		// once loading has ended.
		Dialog progress = ShadowDialog.getShownDialogs().get(1);
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());

		Dialog intro = dialogWith(R.id.btnOkay);
		intro.findViewById(R.id.btnOkay).performClick();
		assertFalse(intro.isShowing());
		// Clicking Okay sets introSeen to 1.
		assertEquals(1, Preferences.getIntroSeen());
	}

	@Test
	public void cachedMenuShowsWithoutNetworkAndAfterFailedFetch() throws Exception {
		cacheTodaysWeek("Cached dish", "T");
		// With the server stopped, the start can only show what is cached.
		CanteenServer.stop();
		Main main = startMain(null);
		assertEquals("Cached dish", dish(main, main.getTodayIndex(), 0));

		Object before = main.menuLoader;
		main.loadMenu(0, false, true, "");
		// The test waits for a new loader object rather than for a menu, because the old loader
		// already holds one.
		waitUntil(() -> main.menuLoader != before);
		assertEquals("Cached dish", main.menuLoader.getMenu().getMenus().get(0).get(0));
	}

	@Test
	public void dishesWithoutATypeGetASectionOnTheirOwnPage() throws Exception {
		cacheTodaysWeek("Untyped", "");
		Main main = startMain(null);
		for (int day = 0; day < 7; day++) {
			View section = (View) main.dishViews.get(day).get(0).getParent().getParent();
			assertEquals("", ((TextView) section.findViewById(R.id.tvDishType)).getText().toString());
			// An untyped dish still gets a section, and it is the only child of its page.
			assertEquals(1, ((ViewGroup) section.getParent()).getChildCount());
		}
	}

	@Test
	public void staleCacheIsNotShownWhenTheFetchFails() throws Exception {
		CanteenServer.stop();
		Preferences.setMenu0("<canteen id=\"1\"><count>0</count></canteen>");
		Preferences.setMenuDate0(LocalDate.now().minusDays(1).toString());
		// The test builds the activity without the launcher intent. A cache dated yesterday plus a
		// failed fetch must leave the menu null and slot 0 not loaded.
		controller = Robolectric.buildActivity(Main.class).setup();
		waitUntil(() -> controller.get().menuLoader != null);
		assertNull(controller.get().menuLoader.getMenu());
		assertFalse(Main.isMenuLoaded(0));
	}

	@Test
	public void cacheCountsOnlyForTodayInItsOwnSlot() throws Exception {
		Preferences.setMenu1("menu");
		Preferences.setMenuDate1(TODAY);
		// isMenuLoaded(n) checks slot n. Slot 1 dated today is true, slot 0 is false and index 40
		// is false. Changing the date to one that is not today turns slot 1 false.
		assertTrue(Main.isMenuLoaded(1));
		assertFalse(Main.isMenuLoaded(0));
		assertFalse(Main.isMenuLoaded(40));
		Preferences.setMenuDate1("2000-01-01");
		assertFalse(Main.isMenuLoaded(1));

		// a fetch of today's week stores menu and date in the canteen's own slot
		MenuLoader host = new MenuLoader();
		// Canteen id 10 saves to slot 9 and id 33 to slot 32, so the slot is the id minus one.
		// doInBackground runs directly on the test thread, so nothing needs waiting.
		for (int id : new int[] { 10, 33 }) {
			MenuFetchTask task = new MenuFetchTask();
			task.setHost(host);
			task.setMensaId(id);
			task.setSaveDate(true);
			task.doInBackground("http://canteen-menu.example/canteen/eisenach/export.php?id=1&date=" + TODAY);
			assertEquals(TODAY, id == 10 ? Preferences.getMenuDate9() : Preferences.getMenuDate32());
		}
		assertTrue(Preferences.getMenu9().contains("Schnitzel") && Preferences.getMenu32().contains("Schnitzel"));
	}

	@Test
	public void dayButtonSelectsDayAndMovesPager() throws Exception {
		Main main = startMain(null);
		// Monday is index 0, so Friday is 4. The selected button gets a bold face and the selected
		// background, and the others get the normal one.
		main.findViewById(R.id.btnFr).performClick();
		assertEquals(4, main.getDayIndex());
		assertEquals(4, main.viewPager.getCurrentItem());
		Button friday = main.findViewById(R.id.btnFr);
		assertEquals(Typeface.BOLD, friday.getTypeface().getStyle());
		assertEquals(R.drawable.my_button_selected_center, shadowOf(friday.getBackground()).getCreatedFromResId());
		Button monday = main.findViewById(R.id.btnMo);
		assertEquals(R.drawable.my_button_normal_center, shadowOf(monday.getBackground()).getCreatedFromResId());
	}

	@Test
	public void swipingMovesLabelsAndButtons() throws Exception {
		Main main = startMain(null);
		// The page is today plus three, wrapped mod 7. If today is 5, the page is 1, an earlier
		// day of the same week.
		int page = (main.getTodayIndex() + 3) % 7;
		main.viewPager.setCurrentItem(page);
		// Monday is today minus today's index, so tvDate must read Monday plus the page.
		LocalDate monday = LocalDate.now().minusDays(main.getTodayIndex());
		assertEquals(main.getResources().getStringArray(R.array.weekdays)[page], text(main, R.id.tvDay));
		assertEquals(monday.plusDays(page).toString(), text(main, R.id.tvDate));
		assertEquals(page, main.getDayIndex());
	}

	@Test
	public void nextWeekLoadsThatWeekAndRestartsUpdater() throws Exception {
		Main main = startMain(null);
		UpdateThread updater = main.getUpdateThread();
		Object before = main.menuLoader;
		main.findViewById(R.id.btnNextWeek).performClick();
		String nextMonday = LocalDate.now().minusDays(main.getTodayIndex()).plusWeeks(1).toString();
		assertEquals(nextMonday, text(main, R.id.tvDate));
		waitUntil(() -> main.menuLoader != before);
		assertEquals(0, main.getDayIndex());
		// Changing the week starts a new updater thread and leaves it running.
		assertTrue(main.getUpdateThread() != updater && main.getUpdateThread().isAlive());

		// ratings are for today's page of the current week only: pages built now say so
		main.switchMensa(1);
		// Index 1 loads canteen id 2. Its pages are built while the next week is shown, so rating
		// today's dish is refused.
		waitUntil(() -> main.menuLoader.getMenu() != null && main.menuLoader.getMenu().getMensaId() == 2);
		main.dishViews.get(main.getTodayIndex()).get(0).performClick();
		assertEquals(main.getString(R.string.cantRate), ShadowToast.getTextOfLatestToast());

		goOffline(main);
		main.findViewById(R.id.btnNextWeek).performClick();
		// Offline, a second next-week click only shows networkError, and the shown week stays
		// where it was.
		assertEquals(main.getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
		assertEquals(nextMonday, text(main, R.id.tvDate));
	}

	@Test
	public void previousWeekGoesToLastSunday() throws Exception {
		Main main = startMain(null);
		main.findViewById(R.id.btnPrevWeek).performClick();
		// Today minus (index + 1) is last Sunday. It opens on page 6, and the week index then
		// differs from the current week.
		assertEquals(LocalDate.now().minusDays(main.getTodayIndex() + 1).toString(), text(main, R.id.tvDate));
		assertEquals(6, main.getDayIndex());
		assertNotEquals(main.getCurrentWeek(), main.getWeekIndex());
	}

	@Test
	public void locationDialogSwitchesCanteen() throws Exception {
		Main main = startMain(null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgLocation).getVisibility());
		main.findViewById(R.id.imgLocation).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The location dialog lists three canteens. Item 1 becomes mensa index 1 with canteen id
		// 2.
		assertEquals(3, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(1);
		waitUntil(() -> main.getMensaIndex() == 1 && main.menuLoader.getMenu().getMensaId() == 2);
		assertEquals("Cafeteria Wartenberg", text(main, R.id.tvLocation));
		assertEquals("Käsespätzle", dish(main, main.getTodayIndex(), 0));
	}

	@Test
	public void locationDialogOfflineNeedsNetworkUnlessNothingIsCached() throws Exception {
		Main main = startMain(null);
		goOffline(main);
		main.findViewById(R.id.imgLocation).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Offline, picking a different canteen only toasts networkError and keeps index 0.
		assertEquals(main.getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
		assertEquals(0, main.getMensaIndex());

		// the current canteen, with nothing cached today, is reset and loads anyway
		Preferences.setMenuDate0("2000-01-01");
		ShadowToast.reset();
		Object before = main.menuLoader;
		main.findViewById(R.id.imgLocation).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> main.menuLoader != before);
		// No toast appears, and the refetched week is saved with today's date.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(TODAY, Preferences.getMenuDate0());
		assertEquals("Thüringer Rostbratwurst mit Sauerkraut", dish(main, main.getTodayIndex(), 0));
	}

	@Test
	public void settingsDialogIsPresetAndSaves() throws Exception {
		Preferences.setLocation2("2");
		Preferences.setMember("1");
		Main main = startMain(null);
		UpdateThread updater = main.getUpdateThread();
		main.findViewById(R.id.imgConfig).performClick();
		Dialog dialog = dialogWith(R.id.btnSaveSettings);
		Spinner location = dialog.findViewById(R.id.spinDefaultLocation);
		Spinner member = dialog.findViewById(R.id.spinDefaultMemberType);
		// The stored strings map straight to spinner positions: location "2" is position 2 and
		// member "1" is position 1.
		assertEquals(2, location.getSelectedItemPosition());
		assertEquals(1, member.getSelectedItemPosition());
		location.setSelection(1);
		member.setSelection(2);
		dialog.findViewById(R.id.btnSaveSettings).performClick();
		assertFalse(dialog.isShowing());
		// Saving writes the positions back as strings, sets prefChanged to 1, restarts the updater
		// and reloads canteen id 2 with member-type 2 prices.
		assertEquals("1", Preferences.getLocation2());
		assertEquals("2", Preferences.getMember());
		assertEquals(1, Preferences.getPrefChanged());
		assertTrue(main.getUpdateThread() != updater && main.getUpdateThread().isAlive());
		waitUntil(() -> main.menuLoader.getMenu().getMensaId() == 2);
		assertEquals("Cafeteria Wartenberg", text(main, R.id.tvLocation));
		assertEquals("1,40 €", main.priceViews.get(main.getTodayIndex()).get(2).getText().toString());
	}

	@Test
	public void pricesFollowTheMemberType() throws Exception {
		Preferences.setMember("1");
		Main main = startMain(null);
		int today = main.getTodayIndex();
		// a blank part for this member type leaves the price as sent
		assertEquals("2,10/ /4,00", main.priceViews.get(today).get(2).getText().toString());
		main.loadMenu(1, false, true, "");
		// Index 1 loads canteen id 2, whose first dish has a single price.
		waitUntil(() -> main.menuLoader.getMenu().getMensaId() == 2);
		// one part with a comma is shown whole
		assertEquals("3,20 €", main.priceViews.get(today).get(0).getText().toString());
	}

	@Test
	public void tenthStartShowsHintLeadingToSettings() throws Exception {
		// The start inside startMain brings the count from 9 to the tenth start, which shows the
		// settings hint.
		Preferences.setAppStartCount(9);
		Main main = startMain(null);
		Dialog hint = dialogWith(R.id.btnChangeSettings);
		hint.findViewById(R.id.btnChangeSettings).performClick();
		assertFalse(hint.isShowing());
		Dialog settings = dialogWith(R.id.btnSaveSettings);
		settings.findViewById(R.id.btnCancel).performClick();
		assertFalse(settings.isShowing());
		// Cancel in settings leaves prefChanged at 0.
		assertEquals(0, Preferences.getPrefChanged());
	}

	@Test
	public void noHintOnceSettingsChanged() throws Exception {
		Preferences.setAppStartCount(9);
		// Once prefChanged is set, the tenth start shows no hint.
		Preferences.markPrefChanged();
		startMain(null);
		assertNull(dialogWith(R.id.btnChangeSettings));
	}

	@Test
	public void ratingGoesToServerAndComesBack() throws Exception {
		Main main = startMain(null);
		int today = main.getTodayIndex();
		main.dishViews.get(today).get(1).performClick();
		Dialog dialog = dialogWith(R.id.btnRate);
		RatingBar bar = dialog.findViewById(R.id.rateMenu);
		// The rating bar starts at 0 for a dish this device has not rated.
		assertEquals(0f, bar.getRating(), 0f);
		bar.setRating(4);
		dialog.findViewById(R.id.btnRate).performClick();
		assertEquals(main.getString(R.string.updating), ShadowToast.getTextOfLatestToast());
		// After the server takes the rating of 4, the dish shows a count of (1) and a bar of 4.
		// Reopening the dialog shows the 4 again.
		waitUntil(() -> main.ratingCountViews.get(today).get(1).getText().toString().equals("(1)"));
		assertEquals(4f, main.ratingBars.get(today).get(1).getRating(), 0f);

		main.dishViews.get(today).get(1).performClick();
		assertEquals(4f, ((RatingBar) dialogWith(R.id.btnRate).findViewById(R.id.rateMenu)).getRating(), 0f);

		// Tomorrow's page, wrapped mod 7, is never today, so rating is refused there. Offline,
		// rating today's dish gives networkError instead.
		main.dishViews.get((today + 1) % 7).get(0).performClick();
		assertEquals(main.getString(R.string.cantRate), ShadowToast.getTextOfLatestToast());
		goOffline(main);
		main.dishViews.get(today).get(0).performClick();
		assertEquals(main.getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressSharesDishName() throws Exception {
		Main main = startMain(null);
		// A long press on day 2, dish 4 starts a chooser around an ACTION_SEND intent carrying the
		// dish name as plain text.
		main.dishViews.get(2).get(4).performLongClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Apfelstrudel mit Vanillesoße", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void optionsMenuAboutAndRateApp() throws Exception {
		Main main = startMain(null);
		shadowOf(main).clickMenuItem(R.id.about);
		Dialog about = dialogWith(R.id.tvAppVersion);
		assertEquals("1", ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());
		// The note joins appNote and studentUnion with one space.
		assertEquals(main.getString(R.string.appNote) + " " + main.getString(R.string.studentUnion),
				((TextView) about.findViewById(R.id.tvAppNote)).getText().toString());
		about.findViewById(R.id.btnOkay).performClick();
		assertFalse(about.isShowing());

		shadowOf(main).clickMenuItem(R.id.market);
		dialogWith(R.id.btnContinue).findViewById(R.id.btnContinue).performClick();
		// Continue saves appRated as 1 and opens the market URL followed by the package name.
		assertEquals(1, Preferences.getAppRated());
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.cs.canteen.eisenach", market.getDataString());

		// with no app for the market page, Continue still only closes the dialog
		shadowOf(main.getApplication()).checkActivities(true);
		shadowOf(main).clickMenuItem(R.id.market);
		Dialog rate = dialogWith(R.id.btnContinue);
		rate.findViewById(R.id.btnContinue).performClick();
		assertFalse(rate.isShowing());
	}

	@Test
	public void everyThirtiethStartAsksForARating() throws Exception {
		// The start makes this the thirtieth, which shows the rate prompt. Its Rate button saves
		// the rated flag and opens the store page.
		Preferences.setAppStartCount(29);
		Main main = startMain(null);
		dialogWith(R.id.btnRateApp).findViewById(R.id.btnRateApp).performClick();
		assertEquals(1, Preferences.getAppRated());
		assertEquals("market://details?id=com.cs.canteen.eisenach", shadowOf(main).getNextStartedActivity().getDataString());

		// with no app for the market page, Rate does not end the app
		shadowOf(main.getApplication()).checkActivities(true);
		Dialog prompt = new Dialog(main);
		new RateAppListener(main, prompt).onClick(null);
		// Called directly with no store app, RateAppListener records no started activity and
		// throws nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void laterClosesTheRatePromptAndRatedAppsAreNotAsked() throws Exception {
		// The sixtieth start shows the prompt. Later dismisses it and leaves appRated at 0.
		Preferences.setAppStartCount(59);
		Main main = startMain(null);
		Dialog prompt = dialogWith(R.id.btnRateApp);
		prompt.findViewById(R.id.btnCancel).performClick();
		assertFalse(prompt.isShowing());
		assertEquals(0, Preferences.getAppRated());
		// The activity is destroyed here because the next startMain replaces controller.
		controller.pause().stop().destroy();

		Preferences.setAppStartCount(89);
		Preferences.markAppRated();
		startMain(null);
		// The ninetieth start shows no prompt once the app is marked rated.
		assertNull(dialogWith(R.id.btnRateApp));
	}

	@Test
	public void updaterReloadsWhileStartedAndEndsOnStop() throws Exception {
		Main main = startMain(null);
		int today = main.getTodayIndex();
		// A rating sent straight to the server by another device must reach today's first dish
		// through the updater alone.
		HttpURLConnection rate = (HttpURLConnection) new URL("http://canteen.example/canteen/eisenach/rate.php?id=1&menu=0&rating=2&device=other").openConnection();
		assertEquals(200, rate.getResponseCode());
		waitUntil(() -> main.ratingCountViews.get(today).get(0).getText().toString().equals("(1)"));
		UpdateThread updater = main.getUpdateThread();
		controller.pause().stop();
		// Stopping the activity must end the updater within 12 s. controller is then cleared so
		// teardown does not destroy the activity a second time.
		updater.join(12000);
		assertFalse(updater.isAlive());
		controller.destroy();
		controller = null;
	}

	@Test
	public void adsAreRequestedAndABottomBannerFollowsNoFill() throws Exception {
		Main main = startMain(null);
		// Each ad layout holds exactly one view, and the "drt" preference is stored as an empty
		// string.
		assertEquals(1, main.adTopLayout.getChildCount());
		assertEquals(1, main.adBottomLayout.getChildCount());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("drt", null));

		// A configuration change must not add a second ad view to either layout.
		main.onConfigurationChanged(main.getResources().getConfiguration());
		assertEquals(1, main.adTopLayout.getChildCount());
		assertEquals(1, main.adBottomLayout.getChildCount());

		new AdBannerListener(main).onReceiveAd(null);
		// Receiving an ad pads the top layout by 10 dp, rounded: (int)(10 * density + 0.5). At
		// density 1.0 that is 10 px.
		assertEquals((int) (10 * main.getResources().getDisplayMetrics().density + 0.5f), main.adTopLayout.getPaddingBottom());
	}

	@Test
	public void trackedEventsReachTheTracker() throws Exception {
		Main main = startMain(null);
		main.findViewById(R.id.btnMo).performClick();
		StringBuilder tracked = new StringBuilder();
		// Each Analytics log message gets its own line, so each contains check matches a whole
		// entry ending in a newline.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) tracked.append(item.msg).append('\n');
		assertTrue(tracked.toString(), tracked.toString().contains("page /appStart\n"));
		assertTrue(tracked.toString().contains("event App/appStart/started/1\n"));
		assertTrue(tracked.toString().contains("event Menu/DaySelect/moSelected/1\n"));
	}

	@Test
	public void widgetStartShowsItsCanteen() throws Exception {
		// A widget start with mensaIndex 2 opens canteen id 3 and logs the widgetAppStart event.
		Intent extras = new Intent().putExtra("mensaIndex", 2).putExtra("widgetAppStart", 1);
		Main main = startMain(extras);
		waitUntil(() -> main.menuLoader.getMenu().getMensaId() == 3);
		assertEquals("Mensa am Markt", text(main, R.id.tvLocation));
		boolean tracked = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) tracked |= item.msg.equals("event App/widgetAppStart/started/1");
		assertTrue(tracked);
	}
}
