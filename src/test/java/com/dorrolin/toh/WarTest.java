/*
 * Tests the war screen's four tabs (reports, ancient periods, modern periods, foreign wars) and
 * the WarlistActivity period list. They run against data with 25 extra reports, 65 extra ancient
 * wars and 65 extra foreign wars. open starts WarActivity on the chosen tab, checks that the pager
 * index is type - 1, and returns the pager child holding the given view once that view is visible.
 * Tests page lists by scrolling to the end, and they refuse server actions to check retries and
 * reload offers. They also drive raw touch events through the pull-to-refresh view and the title
 * bar.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrolin.widget.PullToRefreshView;
import com.dorrolin.widget.ScrollViewX;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;

public class WarTest extends AppTest {

	/** and 25 more reports (95), 65 more ancient wars of no known year (115) and 65 more foreign wars (117) */
	@Override
	protected JsonObject data() {
		JsonObject data = withArticles(ContentServer.shippedData(), "95", "战报", 25);
		// Catid 95 holds reports, 115 ancient wars and 117 foreign wars; the row counts asserted
		// below follow from these added numbers.
		return withArticles(withArticles(data, "115", "古战", 65), "117", "外战", 65);
	}

	/** the war screen on the tab the extra chooses, and the page of that tab once it has loaded */
	private static View open(int type, int content) {
		WarActivity wars = start(WarActivity.class, new Intent().putExtra("INTENTKEY_TO_WAR_TYPE", type));
		ViewPager pager = view(wars, R.id.FrameLayout_war);
		assertEquals(type - 1, pager.getCurrentItem());
		// The pager keeps more than the current page as children, so each child is searched for
		// the content id and the first match is returned.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View shown = pager.getChildAt(i).findViewById(content);
			if (shown != null) {
				waitFor(() -> shown.getVisibility() == View.VISIBLE);
				return pager.getChildAt(i);
			}
		}
		// Reached only when no pager child holds the content view.
		throw new AssertionError("no page");
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void reportsPageOnAndRefresh() {
		WarActivity wars = start(WarActivity.class, new Intent());
		assertTrue(((RadioButton) view(wars, R.id.radiobutton_war1)).isChecked());
		ListView reports = view(wars, R.id.listView_war_all);
		waitFor(() -> reports.getVisibility() == View.VISIBLE);
		// The first page shows 20 reports, one a row.
		assertEquals(20, rows(reports));
		assertEquals("战报 1", HistoryScreensTest.cell(reports, reports.getHeaderViewsCount(), R.id.tv_name_personstory));
		tapRow(reports, reports.getHeaderViewsCount());
		assertEquals("95-1", startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));
		refreshes(reports);
		scrollToEnd(reports);
		// 27 rows after the next page means the data holds 27 reports: the 25 added and 2 shipped.
		waitFor(() -> rows(reports) == 27);

		tap(view(wars, R.id.radiobutton_war3));
		// The third radio button moves the pager to index 2.
		assertEquals(2, ((ViewPager) view(wars, R.id.FrameLayout_war)).getCurrentItem());
	}

	@Test
	public void anUnreadablePageLeavesTheReportsShownAndIsAskedForAgain() throws Exception {
		// the oldest report, on the second page, comes with a title that is no text
		server.stop();
		// The server is restarted with the same data except for one report, because the data is
		// fixed when the server starts.
		JsonObject data = data();
		for (JsonElement a : data.getAsJsonArray("articles")) {
			if (a.getAsJsonObject().get("id").getAsString().equals("95-25")) {
				// Replacing the title string with a JSON object makes that page's reply
				// unreadable.
				a.getAsJsonObject().add("title", new JsonObject());
			}
		}
		server = ContentServer.start(data);
		WarActivity wars = start(WarActivity.class, new Intent());
		ListView reports = view(wars, R.id.listView_war_all);
		waitFor(() -> reports.getVisibility() == View.VISIBLE);
		scrollToEnd(reports);
		waitFor(() -> "数据异常，请稍后重试".equals(lastToast()));
		assertEquals(View.VISIBLE, reports.getVisibility());
		// The failed page adds nothing, so the first 20 rows stay shown; the retry must then bring
		// all 27.
		assertEquals(20, rows(reports));
		isAskedForAgain(toTheEnd(reports), () -> rows(reports) == 27);
	}

	@Test
	public void aRecreatedScreenStillScrollsUpOnADoubleTapOfTheTitle() {
		ActivityController<WarActivity> controller = Robolectric.buildActivity(WarActivity.class, new Intent()).setup();
		// Recreating gives a new activity instance, and the double tap must still work on it.
		controller.recreate();
		WarActivity wars = controller.get();
		ListView reports = view(wars, R.id.listView_war_all);
		waitFor(() -> reports.getVisibility() == View.VISIBLE);
		// The list is moved down first, so returning to position 0 proves the scroll-up happened.
		reports.setSelection(10);
		elapse(100);
		View title = view(wars, R.id.textview_titlebar);
		long t = SystemClock.uptimeMillis();
		// Two ACTION_DOWN events 200 ms apart are the double tap; the later elapse lets the scroll
		// finish.
		title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 10, 10, 0));
		elapse(1000);
		assertEquals(0, reports.getFirstVisiblePosition());
	}

	@Test
	public void ancientPeriodsListTheirWars() {
		View ancient = open(2, R.id.listView_war_gudai);
		ListView periods = ancient.findViewById(R.id.listView_war_gudai);
		// The ancient tab lists two periods, each with its own grid of wars.
		assertEquals(2, periods.getAdapter().getCount());
		View first = periods.getAdapter().getView(0, null, periods);
		assertEquals("先秦", ((TextView) first.findViewById(R.id.tv_timebegin)).getText().toString());
		AdapterView<?> wars = first.findViewById(R.id.gridView_war_item);
		assertEquals("长平之战", HistoryScreensTest.cell(wars, 0, R.id.tv_warname));
		tapRow(wars, 1);
		assertEquals(idOf("巨鹿之战"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));

		// Tapping the period header opens WarlistActivity titled with the period's name.
		tap(first.findViewById(R.id.rl_wartime));
		WarlistActivity period = next(WarlistActivity.class);
		assertEquals("先秦", HistoryScreensTest.text(period, R.id.tv_title_warlist));
		ListView rows = view(period, R.id.listView_warlist);
		waitFor(() -> rows.getVisibility() == View.VISIBLE);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("巨鹿之战", ((TextView) row.findViewById(R.id.tv2_warname)).getText().toString());
		// Rows hold several wars: tv2 shows 巨鹿之战 while tapping tv1 opens 长平之战.
		tap(row.findViewById(R.id.tv1_warname));
		assertEquals(idOf("长平之战"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));
	}

	@Test
	public void aPeriodPagesOnThreeWarsARow() {
		WarlistActivity period = start(WarlistActivity.class, new Intent().putExtra("INTENTKEY_TO_WARLIST_TITLE", "先秦")
				.putExtra("INTENTKEY_TO_WARLIST_CATID", "115").putExtra("INTENTKEY_TO_WARLIST_STARTTIME", "-1000")
				.putExtra("INTENTKEY_TO_WARLIST_ENDTIME", "-207"));
		ListView rows = view(period, R.id.listView_warlist);
		waitFor(() -> rows.getVisibility() == View.VISIBLE);
		// Twenty rows of three hold the first 60 wars.
		assertEquals(20, rows(rows));
		// After the next page, 67 wars make 22 full rows plus one row with a single war, 23 in
		// all.
		scrollToEnd(rows);
		// 67 wars: the 2 of the period and the 65 of no known year
		waitFor(() -> rows(rows) == 23);
		assertEquals("已全部加载", footer(rows));
	}

	@Test
	public void aRefusedPeriodOffersToReload() throws Exception {
		// The refusal is set before the screen starts, so its first load fails.
		refuse("war/getWarInfo");
		WarlistActivity period = start(WarlistActivity.class, new Intent().putExtra("INTENTKEY_TO_WARLIST_CATID", "115")
				.putExtra("INTENTKEY_TO_WARLIST_STARTTIME", "-1000").putExtra("INTENTKEY_TO_WARLIST_ENDTIME", "-207"));
		aRefusedLoadOffersToReload(period, view(period, R.id.listView_warlist));
	}

	@Test
	public void modernPeriodsShowTheirYears() {
		View modern = open(3, R.id.listView_war_jindai);
		ListView periods = modern.findViewById(R.id.listView_war_jindai);
		View first = periods.getAdapter().getView(0, null, periods);
		assertEquals("1840", ((TextView) first.findViewById(R.id.tv_timebegin)).getText().toString());
		// Modern periods show their start and end years rather than a name.
		assertEquals("1911", ((TextView) first.findViewById(R.id.tv_timeend)).getText().toString());
		tap(first.findViewById(R.id.rl_wartime));
		Intent period = startedActivity();
		assertEquals("1840-1911", period.getStringExtra("INTENTKEY_TO_WARLIST_TITLE"));
		// Modern wars are asked for under catid 116, and the period's years become the title and
		// the time range.
		assertEquals("116", period.getStringExtra("INTENTKEY_TO_WARLIST_CATID"));
		assertEquals("1840", period.getStringExtra("INTENTKEY_TO_WARLIST_STARTTIME"));
		assertEquals("1911", period.getStringExtra("INTENTKEY_TO_WARLIST_ENDTIME"));
	}

	@Test
	public void foreignWarsRefreshWithTheirUpdateTimeAndPageOnAtTheBottom() {
		View foreign = open(4, R.id.PullToRefreshView_personTuijian);
		AdapterView<?> grid = foreign.findViewById(R.id.gridView_person_tuijian);
		// The first page of the foreign grid holds 60 wars.
		assertEquals(60, grid.getAdapter().getCount());
		tapRow(grid, 0);
		assertEquals(idOf("特洛伊战争"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));

		PullToRefreshView refresh = foreign.findViewById(R.id.PullToRefreshView_personTuijian);
		long t = SystemClock.uptimeMillis();
		// A down at y 50 followed by moves to y 450 in 20-pixel steps pulls the header far enough
		// to show the release prompt with the last update time.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 70; y <= 450; y += 20) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		String header = ((TextView) ((ViewGroup) refresh).getChildAt(0)).getText().toString();
		assertTrue(header, header.startsWith("松开刷新\n最后更新："));
		// Releasing starts the refresh, and the header is hidden once the refresh ends.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
		waitFor(() -> ((ViewGroup) refresh).getChildAt(0).getVisibility() == View.GONE);

		ScrollViewX scroll = foreign.findViewById(R.id.scrollView_person_tuijian);
		// Scrolling to the content's full height reaches the bottom; 68 is the 60 already shown
		// plus 8 more.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		// the other 5 and the 3 shipped foreign wars
		waitFor(() -> grid.getAdapter().getCount() == 68);
		// The loadFull_sv view shows once everything has loaded.
		assertEquals(View.VISIBLE, foreign.findViewById(R.id.loadFull_sv).getVisibility());
	}

	@Test
	public void foreignWarsAskAgainForARefusedPageAndEndARefusedRefresh() throws Exception {
		View foreign = open(4, R.id.PullToRefreshView_personTuijian);
		AdapterView<?> grid = foreign.findViewById(R.id.gridView_person_tuijian);
		ScrollViewX scroll = foreign.findViewById(R.id.scrollView_person_tuijian);
		aRefusedPageIsAskedForAgain("war/getWarInfo", () -> {
			// The scroll returns to the top before each bottom scroll, so every retry is a new
			// scroll to the end.
			scroll.scrollTo(0, 0);
			scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		}, () -> grid.getAdapter().getCount() == 68);
		refuse("war/getWarInfo");
		// Keeps the refusing server instance so the wait below checks that server's refused list.
		ContentServer refusing = server;
		scroll.scrollTo(0, 0);
		// The elapse lets the scroll back to the top take effect before the pull.
		elapse(300);
		ViewGroup refresh = foreign.findViewById(R.id.PullToRefreshView_personTuijian);
		pull(refresh);
		// The refresh request must be sent and refused, and the header must still close
		// afterwards.
		waitFor(() -> !refusing.refused.isEmpty());
		waitFor(() -> refresh.getChildAt(0).getVisibility() == View.GONE);
	}

	@Test
	public void refusedPagesOfferToReload() throws Exception {
		// Index type - 1 pairs each tab with its action and content view; tabs 2 and 3 are both
		// loaded by war/getWarList.
		String[] actions = { "war/getZhanShi", "war/getWarList", "war/getWarList", "war/getWarInfo" };
		int[] contents = { R.id.listView_war_all, R.id.listView_war_gudai, R.id.listView_war_jindai, R.id.PullToRefreshView_personTuijian };
		for (int type = 1; type <= 4; type++) {
			refuse(actions[type - 1]);
			WarActivity wars = start(WarActivity.class, new Intent().putExtra("INTENTKEY_TO_WAR_TYPE", type));
			View content = view(wars, contents[type - 1]);
			aRefusedLoadOffersToReload(page(view(wars, R.id.FrameLayout_war), content), content);
		}
	}
}
