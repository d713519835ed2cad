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
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.utils.OrgUtils;
import com.google.gson.JsonElement;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * The app as a device runs it: installed (the manifest's permissions granted, as for a pre-23 target,
 * a device id, automatic screen brightness), the content server's replacement answering, and the
 * host's part of starting the activities that the app asks for.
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
		freshProcess();
		server = ContentServer.start(data());
		install();
	}

	/** each test is a new process, but the app's classes stay loaded: the clock of the last tap goes */
	private static void freshProcess() throws Exception {
		Field lastClick = OrgUtils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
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
		// a device's screen: its brightness set automatically
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/** time passes until done (the server answers on other threads) */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

	/** a tap on a row of a list (its headers count) */
	public static void tapRow(AdapterView<?> list, int position) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** one more article (without a picture) */
	public static JsonObject withArticle(JsonObject data, String id, String catid, String title, String date, int views) {
		JsonObject a = new JsonObject();
		a.addProperty("id", id);
		a.addProperty("catid", catid);
		a.addProperty("title", title);
		a.addProperty("date", date);
		a.addProperty("view", String.valueOf(views));
		a.addProperty("image", "");
		a.addProperty("text", title);
		data.getAsJsonArray("articles").add(a);
		return data;
	}

	/** n more articles in that category, "<prefix> 1" (the newest and most read) to "<prefix> n" */
	public static JsonObject withArticles(JsonObject data, String catid, String prefix, int n) {
		for (int i = 1; i <= n; i++) {
			withArticle(data, catid + "-" + i, catid, prefix + " " + i, String.format("%04d-01-01", 9000 - i), 100000 - i);
		}
		return data;
	}

	/** the server refuses that action (op/action) with that message */
	public static JsonObject refusing(JsonObject data, String action, String msg) {
		JsonObject refusals = new JsonObject();
		refusals.addProperty(action, msg);
		data.add("refusals", refusals);
		return data;
	}

	/** the server stops, the screen shows its error panel; the server is back, a tap on reload shows the content */
	public void reloadsWhenTheServerIsBack(Activity screen, View content) throws Exception {
		reloadsWhenTheServerIsBack(screen.getWindow().getDecorView(), content);
	}

	/** the same for the screen or page under root */
	public void reloadsWhenTheServerIsBack(View root, View content) throws Exception {
		View error = root.findViewById(R.id.imgErrorToReloading);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, content.getVisibility());
		server = ContentServer.start(data());
		tap(root.findViewById(R.id.rlReload));
		waitFor(() -> content.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, error.getVisibility());
	}

	/** from now on the server refuses those actions (op/action), saying "暂停服务" */
	public void refuse(String... actions) throws Exception {
		server.stop();
		JsonObject refusals = new JsonObject();
		for (String action : actions) {
			refusals.addProperty(action, "暂停服务");
		}
		JsonObject data = data();
		data.add("refusals", refusals);
		server = ContentServer.start(data);
	}

	/** the server refused the screen's first load: it offers to reload, which works once the server answers */
	public void aRefusedLoadOffersToReload(Activity screen, View content) throws Exception {
		aRefusedLoadOffersToReload(screen.getWindow().getDecorView(), content);
	}

	/** the same for the screen or page under root */
	public void aRefusedLoadOffersToReload(View root, View content) throws Exception {
		View error = root.findViewById(R.id.imgErrorToReloading);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		server.stop();
		reloadsWhenTheServerIsBack(root, content);
	}

	/**
	 * The server refuses the next page of that action: the list frees its footer, and the next
	 * scroll to the end, once the server answers again, brings the page.
	 */
	public void aRefusedPageIsAskedForAgain(String action, Runnable scrollToEnd, BooleanSupplier paged) throws Exception {
		refuse(action);
		ContentServer refusing = server;
		scrollToEnd.run();
		waitFor(() -> !refusing.refused.isEmpty());
		isAskedForAgain(scrollToEnd, paged);
	}

	/** once the server answers again, the next scroll to the end brings the page that failed */
	public void isAskedForAgain(Runnable scrollToEnd, BooleanSupplier paged) throws Exception {
		server.stop();
		server = ContentServer.start(data());
		waitFor(() -> {
			scrollToEnd.run();
			elapse(300);
			return paged.getAsBoolean();
		});
	}

	/** a finger scrolls the list up a little, then to its end */
	public static Runnable toTheEnd(AbsListView list) {
		return () -> {
			list.scrollListBy(-list.getHeight() / 2);
			scrollToEnd(list);
		};
	}

	/** the page of the pager that holds that view */
	public static View page(ViewPager pager, View child) {
		View page = child;
		while (page.getParent() != pager) {
			page = (View) page.getParent();
		}
		return page;
	}

	/** the id of the article of that title in the shipped data */
	public static String idOf(String title) {
		for (JsonElement a : ContentServer.shippedData().getAsJsonArray("articles")) {
			if (a.getAsJsonObject().get("title").getAsString().equals(title)) {
				return a.getAsJsonObject().get("id").getAsString();
			}
		}
		throw new AssertionError(title);
	}

	public static <T extends View> T view(Activity activity, int id) {
		T view = activity.findViewById(id);
		assertNotNull(view);
		return view;
	}

	/** a finger scrolls the list to its last row */
	public static void scrollToEnd(AbsListView list) {
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** a finger pulls the view down from its top and lets go */
	public static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 70; y <= 450; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** pulled down, the list says it is refreshing until the server has answered */
	public static void refreshes(ListView list) {
		pull(list);
		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals("正在刷新…", header.getText().toString());
		waitFor(() -> header.getVisibility() == View.GONE);
	}

	/** what the footer of a list that pages on says */
	public static String footer(ListView list) {
		android.view.ViewGroup footer = (android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) footer.getChildAt(1)).getText().toString();
	}

	/** the intent of the next activity the app started */
	public static Intent startedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** the activity that the app started next, created and shown as Android would */
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = startedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/**
	 * A banner as a user sees it: 180dp high, on to its next page every 4 seconds, and the page of
	 * that title showing its picture; a tap on that page follows.
	 */
	public static void tapBanner(ViewPager banner, String title) {
		assertEquals(Math.round(180 * banner.getResources().getDisplayMetrics().density), banner.getHeight());
		int shown = banner.getCurrentItem();
		elapse(4000);
		assertEquals(shown + 1, banner.getCurrentItem());
		View page = null;
		for (int i = 0; i < banner.getChildCount(); i++) {
			TextView text = banner.getChildAt(i).findViewById(R.id.tvBanner);
			if (text.getText().toString().equals(title)) {
				page = banner.getChildAt(i);
			}
		}
		ImageView picture = page.findViewById(R.id.iv_vpf);
		waitFor(() -> picture.getDrawable() != null);
		tap(picture);
	}

	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ShadowToast.getTextOfLatestToast();
	}
}
