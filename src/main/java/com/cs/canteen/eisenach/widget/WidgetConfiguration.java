/*
 * Configuration screen shown when a widget is placed. It reads the widget id from the launching
 * intent and hides the location picker when fewer than two mensa ids are listed. It then passes
 * the inputs and the shared widget preferences file to WidgetSaveListener, which stores them and
 * reports the result.
 */
package com.cs.canteen.eisenach.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.cs.canteen.eisenach.R;

public class WidgetConfiguration extends Activity {

	int widgetId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This is set first, so leaving the screen any way other than Save reports the placement
		// as cancelled.
		setResult(Activity.RESULT_CANCELED);
		setContentView(R.layout.configuration);

		final Button saveButton = (Button) findViewById(R.id.btnWidgetSave);
		final SharedPreferences preferences = getSharedPreferences("CanteenUniEisenachWidgetPrefs", Context.MODE_PRIVATE);
		final EditText rateInput = (EditText) findViewById(R.id.ibWidgetUpdateRate);
		final Spinner locationSpinner = (Spinner) findViewById(R.id.spinWidgetLocation);

		// If there is only one mensa there is no need for this option
		if (getBaseContext().getResources().getStringArray(R.array.mensaIds).length < 2) {
			findViewById(R.id.llWidgetLocation).setVisibility(View.GONE);
		}

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// widgetId starts at 0, which is the value of INVALID_APPWIDGET_ID, so an intent with no
		// extras also ends up here.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		
		saveButton.setOnClickListener(new WidgetSaveListener(this, rateInput, locationSpinner, preferences));
	}
}
