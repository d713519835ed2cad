/*
 * Tests the launch path. The package manager's launcher intent starts WelActivity, and after 1500
 * ms the splash has finished and started the next screen. On a first start that screen is
 * GuideFtActivity, and the "turn" flag in preferences "3320" is then set. Once that flag is set, a
 * start opens MainActivity instead. data() adds one article dated today's month and day, so the
 * home tab's list holds exactly that one event.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import contentserver.ContentServer;

public class StartTest extends AppTest {

	/**
	 * Computed once when the class loads, as month and day of the run, for example "07-01". The
	 * article's date "1900-" + TODAY matches whatever the current year is.
	 */
	private static final String TODAY = new SimpleDateFormat("MM-dd").format(new Date());

	@Override
	protected JsonObject data() {
		return withArticle(ContentServer.shippedData(), "9001", "6", "今天的一件大事", "1900-" + TODAY, 10);
	}

	private static WelActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(WelActivity.class, launcher);
	}

	@Test
	public void firstStartShowsTheGuideAndRecordsIt() {
		WelActivity splash = launch();
		elapse(1500);
		assertTrue(splash.isFinishing());
		next(GuideFtActivity.class);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("3320", Context.MODE_PRIVATE)
				.getBoolean("turn", false));
	}

	@Test
	public void laterStartShowsTodaysEventsOnTheHomeTab() {
		// commit writes synchronously, so the flag is stored before the splash reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("3320", Context.MODE_PRIVATE).edit()
				.putBoolean("turn", true).commit();
		WelActivity splash = launch();
		elapse(1500);
		MainActivity main = next(MainActivity.class);
		FragmentTabHost tabs = view(main, android.R.id.tabhost);
		assertEquals("首页", tabs.getCurrentTabTag());
		ListView events = view(main, R.id.listView_home);
		waitFor(() -> events.getAdapter().getCount() > 0);
		// Exactly one row means only the added article matches today's date.
		assertEquals(1, events.getAdapter().getCount());
		TextView title = events.getAdapter().getView(0, null, events).findViewById(R.id.tv_title_toplv);
		assertEquals("今天的一件大事", title.getText().toString());
		assertFalse(((TextView) main.findViewById(R.id.tv_home_title)).getText().toString().isEmpty());
	}
}
