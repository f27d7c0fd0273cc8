/*
 * Base class for the Robolectric tests. Each test gets a running CanteenServer and freshly
 * initialised Preferences. Main can be started the way the launcher starts it, and the main looper
 * can be driven until a condition holds. Tests keep the ActivityController in controller, and
 * teardown uses it to destroy that activity before the server stops.
 */
package com.cs.canteen.eisenach;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.CanteenServer;

/** Starts the canteen server stand-in for each test and Main as its launcher entry does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSupport {
	protected final Context app = RuntimeEnvironment.getApplication();
	protected ActivityController<Main> controller;

	@Before
	public void startServer() throws Exception {
		CanteenServer.start();
		// Preferences is pointed at the test application before init runs, so every test reads and
		// writes that application's preference store.
		Preferences.setContext(app);
		Preferences.init();
	}

	/** Lets loads that show a progress dialog end before Main goes, as they would on a device. */
	@After
	public void stopAll() throws Exception {
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		// controller can still be null, for example after a test destroyed the activity itself and
		// cleared the field, so teardown skips it then.
		if (controller != null) controller.pause().stop().destroy();
		CanteenServer.stop();
	}

	/** Starts Main with the launcher's intent (and the given extras) and waits for its menu. */
	protected Main startMain(Intent extras) throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (extras != null) launch.putExtras(extras);
		controller = Robolectric.buildActivity(Main.class, launch).setup();
		Main main = controller.get();
		// Waiting for a menu, not just a loader, means every caller gets Main with its pages
		// already built from a fetched or cached week.
		waitUntil(() -> main.menuLoader != null && main.menuLoader.getMenu() != null);
		return main;
	}

	/** Runs the main looper until done holds, as the device would while background work ends. */
	protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// The loop polls for up to 15000 ms. Each round it drains the main looper, checks the
		// condition and sleeps 20 ms. It fails the test when the time runs out.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
		}
		fail("timed out");
	}

	/** The showing dialog that holds the given view. */
	protected static Dialog dialogWith(int viewId) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The search runs from the newest dialog back, so the latest showing match wins. Null
		// means no showing dialog has the view, and tests use that to check a dialog is absent.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) return shown.get(i);
		}
		return null;
	}
}
