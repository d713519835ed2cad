package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * The app as a device runs it: installed (the manifest's permissions granted, as for a pre-23 target,
 * and a device id), the content server's replacement answering, and the host's part of starting the
 * activities that the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String DEVICE_ID = "860000000000001";

	protected ContentServer server;

	/** the content the server answers with; a test may change it */
	protected JsonObject data() {
		return ContentServer.shippedData();
	}

	@Before
	public void startServerAndInstall() throws Exception {
		server = ContentServer.start(data());
		install();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static void install() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
	}

	/** lets the main thread run until done (the server answers on other threads) */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** the app's timers run for that long */
	public static void elapse(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** a user's tap: not so soon after the last one that the app drops it */
	public static void tap(View view) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends View> T view(Activity activity, int id) {
		T view = activity.findViewById(id);
		assertNotNull(view);
		return view;
	}

	/** the activity that `from` started, created and shown as Android would */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ShadowToast.getTextOfLatestToast();
	}
}
