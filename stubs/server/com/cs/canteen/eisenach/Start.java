// The app's start here, doing its host's part: Robolectric stands in for the device. It starts the
// canteen server stand-in, launches the manifest's launcher activity (Main), lets the menu load and
// prints what the main screen shows.
package com.cs.canteen.eisenach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.CanteenServer;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		CanteenServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
		Main main = (Main) controller.get();
		// Unlike a device, where the main looper runs on its own, here it is idled by hand every
		// 20 ms for at most 500 rounds (about 10 seconds), until the menu loader has a menu; the
		// lines below then print whatever the views show, even if no menu came.
		for (int i = 0; i < 500 && (main.menuLoader == null || main.menuLoader.getMenu() == null); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println(main.locationText.getText() + ", " + main.dayText.getText() + " " + main.dateText.getText());
		String[] weekdays = main.getResources().getStringArray(R.array.weekdays);
		for (int day = 0; day < 7; day++) {
			System.out.println(weekdays[day] + ":");
			for (int i = 0; main.dishViews.get(day) != null && i < main.dishViews.get(day).size(); i++) {
				TextView dish = main.dishViews.get(day).get(i);
				TextView type = ((View) dish.getParent().getParent()).findViewById(R.id.tvDishType);
				System.out.println("  " + type.getText() + ": " + dish.getText() + "  "
						+ main.priceViews.get(day).get(i).getText() + "  " + main.ratingBars.get(day).get(i).getRating()
						+ " stars " + main.ratingCountViews.get(day).get(i).getText());
			}
		}
		controller.pause().stop().destroy();
		CanteenServer.stop();
	}
}
