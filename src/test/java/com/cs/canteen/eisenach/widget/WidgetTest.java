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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cs.canteen.eisenach.AppConstants;
import com.cs.canteen.eisenach.AppSupport;
import com.cs.canteen.eisenach.Preferences;
import com.cs.canteen.eisenach.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class WidgetTest extends AppSupport {
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	private final SharedPreferences widgetPrefs = app.getSharedPreferences("CanteenUniEisenachWidgetPrefs", Context.MODE_PRIVATE);

	private String text(int widgetId, int viewId) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	private List<Long> alarmIntervals() {
		List<Long> intervals = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			intervals.add(alarm.getIntervalMs());
		}
		return intervals;
	}

	@Test
	public void configurationSavesUpdatesAndSetsAlarms() {
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget4x2);
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		WidgetConfiguration configuration = Robolectric.buildActivity(WidgetConfiguration.class, intent).setup().get();
		((Spinner) configuration.findViewById(R.id.spinWidgetLocation)).setSelection(1);
		((EditText) configuration.findViewById(R.id.ibWidgetUpdateRate)).setText("3");
		configuration.findViewById(R.id.btnWidgetSave).performClick();
		assertEquals(3, widgetPrefs.getInt("UpdateRate-" + id, 0));
		assertEquals(2, widgetPrefs.getInt("Location-" + id, 0));
		assertEquals("Cafeteria Wartenberg", text(id, R.id.TextView09));
		assertEquals(List.of(3 * 3600000L, 24 * 3600000L), alarmIntervals());
		assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());
		assertEquals(id, shadowOf(configuration).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(configuration.isFinishing());
	}

	@Test
	public void configurationWithoutWidgetIdFinishes() {
		assertTrue(Robolectric.buildActivity(WidgetConfiguration.class).setup().get().isFinishing());
	}

	@Test
	public void updateShowsTodaysDishesAndOpensMain() {
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget4x2);
		assertEquals("", text(id, R.id.TextView09));
		widgetPrefs.edit().putInt("Location-" + id, 1).commit();
		new WidgetProvider().onReceive(app, new Intent(AppConstants.widgetUpdateAction).putExtra("manual", 1));
		assertEquals("Mensa Eisenach", text(id, R.id.TextView09));
		assertEquals("•", text(id, R.id.TextView1));
		assertEquals("Thüringer Rostbratwurst mit Sauerkraut", text(id, R.id.TextView01));
		assertEquals("2,50 €", text(id, R.id.tvPrice01));
		assertEquals("und 2 weitere Gerichte", text(id, R.id.TextView04));
		assertEquals("", text(id, R.id.tvPrice04));

		widgets.getViewFor(id).findViewById(R.id.llRoot).performClick();
		Intent launch = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals("com.cs.canteen.eisenach.Main", launch.getComponent().getClassName());
		assertEquals(0, launch.getIntExtra("mensaIndex", -1));
		assertEquals(1, launch.getIntExtra("widgetAppStart", 0));
	}

	@Test
	public void widgetPricesFollowTheMemberType() {
		Preferences.setMember("1");
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget4x2);
		widgetPrefs.edit().putInt("Location-" + id, 1).commit();
		WidgetProvider.updateWidget(app, AppWidgetManager.getInstance(app), id);
		assertEquals("3,80 €", text(id, R.id.tvPrice01));
		assertEquals("", text(id, R.id.tvPrice03));
		widgetPrefs.edit().putInt("Location-" + id, 2).commit();
		WidgetProvider.updateWidget(app, AppWidgetManager.getInstance(app), id);
		assertEquals("3,20 €", text(id, R.id.tvPrice01));
		assertEquals("", text(id, R.id.TextView04));
	}

	@Test
	public void enabledSetsAlarmsAndDeletedCancelsThem() {
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget4x2);
		widgetPrefs.edit().putInt("UpdateRate-" + id, 2).putInt("Location-" + id, 1).commit();
		new WidgetProvider().onEnabled(app);
		assertEquals(List.of(2 * 3600000L, 24 * 3600000L), alarmIntervals());
		new WidgetProvider().onDeleted(app, new int[] { id });
		assertEquals(List.of(), alarmIntervals());
		assertFalse(widgetPrefs.contains("UpdateRate-" + id) || widgetPrefs.contains("Location-" + id));
	}

	@Test
	public void serviceUpdatesEachWidgetAndStops() {
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget4x2);
		widgetPrefs.edit().putInt("Location-" + id, 3).commit();
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id });
		ServiceController<UpdateWidgetService> service = Robolectric.buildService(UpdateWidgetService.class, intent).create().startCommand(0, 1);
		assertEquals("Mensa am Markt", text(id, R.id.TextView09));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
