/*
 * Tests the home-screen widget against CanteenServer. It covers the configuration activity, the
 * provider's update, enable and delete callbacks, and the update service. Several tests block the
 * server with holdServer to prove that saves, receivers and service starts return before the data
 * arrives, then poll until the widget shows it. The widget's settings live in a preferences file
 * under "UpdateRate-" and "Location-" keys plus the widget id. Alarms and export queries are
 * checked after each update.
 */
package com.cs.canteen.eisenach.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cs.canteen.eisenach.AppConstants;
import com.cs.canteen.eisenach.AppSupport;
import com.cs.canteen.eisenach.Preferences;
import com.cs.canteen.eisenach.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stub.CanteenServer;

public class WidgetTest extends AppSupport {
	/**
	 * Set on the TelephonyManager before each test, so assertDeviceIdNotSent can check that no
	 * export query carries it.
	 */
	private static final String DEVICE_ID = "356938035643809";
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	private final SharedPreferences widgetPrefs = app.getSharedPreferences("CanteenUniEisenachWidgetPrefs", Context.MODE_PRIVATE);

	private String text(int widgetId, int viewId) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	/** A new widget, once the update that its creation starts off the main thread has ended. */
	private int newWidget() throws InterruptedException {
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget4x2);
		// A widget counts as ready once no live thread's class is nested in WidgetProvider, that
		// is, once its first background update has ended.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == WidgetProvider.class));
		return id;
	}

	/** Keeps the server stand-in from answering for two seconds. */
	private static void holdServer() throws InterruptedException {
		CountDownLatch held = new CountDownLatch(1);
		new Thread(() -> {
			synchronized (CanteenServer.class) {
				held.countDown();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}).start();
		// The latch makes the caller wait until the thread holds the CanteenServer.class lock, so
		// the two seconds begin before the caller's next step.
		held.await();
	}

	@Before
	public void giveTheDeviceAnId() {
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
	}

	private static void assertDeviceIdNotSent() {
		assertFalse(CanteenServer.exportQueries.isEmpty());
		// Each query string doubles as the failure message, so a failing run shows the query that
		// carried the id.
		for (String query : CanteenServer.exportQueries) assertFalse(query, query.contains(DEVICE_ID));
	}

	private List<Long> alarmIntervals() {
		List<Long> intervals = new ArrayList<>();
		// Intervals are listed in the order the shadow AlarmManager reports them.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			intervals.add(alarm.getIntervalMs());
		}
		return intervals;
	}

	/**
	 * Chooses location position 1 and the given rate text, then saves while the server is held.
	 * Right after the save the title is still empty, and the helper then waits for the Cafeteria
	 * Wartenberg update.
	 */
	private WidgetConfiguration configure(int id, String rate) throws Exception {
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		WidgetConfiguration configuration = Robolectric.buildActivity(WidgetConfiguration.class, intent).setup().get();
		((Spinner) configuration.findViewById(R.id.spinWidgetLocation)).setSelection(1);
		((EditText) configuration.findViewById(R.id.ibWidgetUpdateRate)).setText(rate);
		holdServer();
		configuration.findViewById(R.id.btnWidgetSave).performClick();
		// Save did not wait for the server
		assertEquals("", text(id, R.id.TextView09));
		waitUntil(() -> text(id, R.id.TextView09).equals("Cafeteria Wartenberg"));
		return configuration;
	}

	@Test
	public void configurationSavesUpdatesAndSetsAlarms() throws Exception {
		int id = newWidget();
		WidgetConfiguration configuration = configure(id, "3");
		assertEquals(3, widgetPrefs.getInt("UpdateRate-" + id, 0));
		// Position 1 is stored as location 2, one above the spinner position.
		assertEquals(2, widgetPrefs.getInt("Location-" + id, 0));
		// The alarms repeat every rate times 3600000 ms (3 × 3600000 here) and every 24 × 3600000
		// ms.
		assertEquals(List.of(3 * 3600000L, 24 * 3600000L), alarmIntervals());
		assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());
		assertEquals(id, shadowOf(configuration).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(configuration.isFinishing());

		// an empty rate saves the rate the widget reads when none is stored
		int other = newWidget();
		assertTrue(configure(other, "").isFinishing());
		// An empty rate field saves 1.
		assertEquals(1, widgetPrefs.getInt("UpdateRate-" + other, 0));
	}

	@Test
	public void configurationWithoutWidgetIdFinishes() {
		// Without EXTRA_APPWIDGET_ID the configuration activity finishes at once.
		assertTrue(Robolectric.buildActivity(WidgetConfiguration.class).setup().get().isFinishing());
	}

	@Test
	public void updateShowsTodaysDishesAndOpensMain() throws Exception {
		int id = newWidget();
		assertEquals("", text(id, R.id.TextView09));
		widgetPrefs.edit().putInt("Location-" + id, 1).commit();
		holdServer();
		// A manual update broadcast must return before the held server answers and leave the title
		// empty until then.
		new WidgetProvider().onReceive(app, new Intent(AppConstants.widgetUpdateAction).putExtra("manual", 1));
		// the receiver did not wait for the server
		assertEquals("", text(id, R.id.TextView09));
		waitUntil(() -> text(id, R.id.TextView09).equals("Mensa Eisenach"));
		assertDeviceIdNotSent();
		assertEquals("•", text(id, R.id.TextView1));
		assertEquals("Thüringer Rostbratwurst mit Sauerkraut", text(id, R.id.TextView01));
		assertEquals("2,50 €", text(id, R.id.tvPrice01));
		// The fourth line sums up the remaining dishes and gets no price.
		assertEquals("und 2 weitere Gerichte", text(id, R.id.TextView04));
		assertEquals("", text(id, R.id.tvPrice04));

		// a failed update keeps what the widget shows and its tap
		CanteenServer.stop();
		WidgetProvider.updateWidget(app, AppWidgetManager.getInstance(app), id);
		// With the server stopped, a failed update followed by a rebuild of the view must still
		// show the last dishes.
		widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
		assertEquals("Thüringer Rostbratwurst mit Sauerkraut", text(id, R.id.TextView01));

		widgets.getViewFor(id).findViewById(R.id.llRoot).performClick();
		Intent launch = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals("com.cs.canteen.eisenach.Main", launch.getComponent().getClassName());
		// The tap opens Main with mensaIndex one below the stored location (1 becomes 0) and
		// widgetAppStart 1.
		assertEquals(0, launch.getIntExtra("mensaIndex", -1));
		assertEquals(1, launch.getIntExtra("widgetAppStart", 0));
	}

	@Test
	public void widgetPricesFollowTheMemberType() throws Exception {
		Preferences.setMember("1");
		int id = newWidget();
		widgetPrefs.edit().putInt("Location-" + id, 1).commit();
		WidgetProvider.updateWidget(app, AppWidgetManager.getInstance(app), id);
		// With member type 1, location 1's first price is 3,80 € and its third dish has no price.
		// Location 2's first price is 3,20 € and it shows no summary line.
		assertEquals("3,80 €", text(id, R.id.tvPrice01));
		assertEquals("", text(id, R.id.tvPrice03));
		widgetPrefs.edit().putInt("Location-" + id, 2).commit();
		WidgetProvider.updateWidget(app, AppWidgetManager.getInstance(app), id);
		assertEquals("3,20 €", text(id, R.id.tvPrice01));
		assertEquals("", text(id, R.id.TextView04));
	}

	@Test
	public void enabledSetsAlarmsAndDeletedCancelsThem() throws Exception {
		int id = newWidget();
		widgetPrefs.edit().putInt("UpdateRate-" + id, 2).putInt("Location-" + id, 1).commit();
		// onEnabled schedules alarms from the stored rate of 2. onDeleted cancels every alarm and
		// removes both keys for the widget.
		new WidgetProvider().onEnabled(app);
		assertEquals(List.of(2 * 3600000L, 24 * 3600000L), alarmIntervals());
		new WidgetProvider().onDeleted(app, new int[] { id });
		assertEquals(List.of(), alarmIntervals());
		assertFalse(widgetPrefs.contains("UpdateRate-" + id) || widgetPrefs.contains("Location-" + id));
	}

	@Test
	public void serviceUpdatesEachWidgetAndStops() throws Exception {
		int id = newWidget();
		widgetPrefs.edit().putInt("Location-" + id, 3).commit();
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id });
		holdServer();
		UpdateWidgetService service = Robolectric.buildService(UpdateWidgetService.class, intent).create().startCommand(0, 1).get();
		// the start did not wait for the server
		assertFalse(shadowOf(service).isStoppedBySelf());
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("Mensa am Markt", text(id, R.id.TextView09));
		assertDeviceIdNotSent();

		// started without ids, it updates each of the app's widgets
		int other = newWidget();
		widgetPrefs.edit().putInt("Location-" + other, 1).commit();
		// Started without EXTRA_APPWIDGET_IDS, the service updates every widget of the app,
		// including the one just added.
		UpdateWidgetService bare = Robolectric.buildService(UpdateWidgetService.class).create().startCommand(0, 1).get();
		waitUntil(() -> shadowOf(bare).isStoppedBySelf());
		assertEquals("Mensa Eisenach", text(other, R.id.TextView09));
	}
}
