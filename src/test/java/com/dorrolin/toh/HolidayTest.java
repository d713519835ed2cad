/*
 * Tests the holiday screen: a tab strip loaded from the category list, a ViewPager of eight tab
 * fragments inside a TabFragment, and the screens a tap opens. open() waits for the tab strip.
 * tab() makes a page current, then waits for its fragment, tagged android:switcher:<pager
 * id>:<position> in the TabFragment's child fragment manager, and for its content view. The tests
 * check banners, recommendations, months, category tabs and a paged news list. They also refuse
 * endpoints or stop the server to see each part offer a reload.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrolin.fragment.TabFragment;
import com.dorrolin.widget.PTRListView;
import com.google.gson.JsonObject;

import org.junit.Test;

import contentserver.ContentServer;

public class HolidayTest extends AppTest {

	/** and 25 more news of the holidays (45) */
	@Override
	protected JsonObject data() {
		return withArticles(ContentServer.shippedData(), "45", "节日新闻", 25);
	}

	private static HolidayActivity open(Intent intent) {
		HolidayActivity holidays = start(HolidayActivity.class, intent);
		View tabs = view(holidays, R.id.RelativeLayout_tab);
		waitFor(() -> tabs.getVisibility() == View.VISIBLE);
		return holidays;
	}

	/** the view of the tab at that position, once it has loaded */
	private static View tab(HolidayActivity holidays, int position, int content) {
		TabFragment tabs = (TabFragment) holidays.getSupportFragmentManager().findFragmentById(R.id.frameLayout_holiday);
		((ViewPager) view(holidays, R.id.pager)).setCurrentItem(position);
		// The page's fragment may not exist right after setCurrentItem, so this waits for it
		// before reading its view, and then waits for the content to show.
		waitFor(() -> tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position) != null);
		View page = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
		waitFor(() -> page.findViewById(content).getVisibility() == View.VISIBLE);
		return page;
	}

	private static String cell(AdapterView<?> grid, int position) {
		return HistoryScreensTest.cell(grid, position, R.id.tv_warname);
	}

	@Test
	public void theHotTabShowsBannersRecommendationsAndMonths() {
		HolidayActivity holidays = open(new Intent());
		ViewPager pager = view(holidays, R.id.pager);
		// The pager holds eight tabs, titled 热门 first and 中国传统节日 second.
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals("热门", pager.getAdapter().getPageTitle(0));
		assertEquals("中国传统节日", pager.getAdapter().getPageTitle(1));
		View hot = tab(holidays, 0, R.id.listView_holiday_hot);
		ViewPager banner = hot.findViewById(R.id.myviewpager_holiday);
		assertEquals(4 * 40000, banner.getAdapter().getCount());
		AdapterView<?> recommended = hot.findViewById(R.id.gridView_holidaytabs);
		assertEquals(4, recommended.getAdapter().getCount());
		assertEquals("春节", cell(recommended, 0));
		tapRow(recommended, 0);
		assertEquals(idOf("春节"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));

		ListView months = hot.findViewById(R.id.listView_holiday_hot);
		// The first month row after the headers opens the list titled 二月, whose first row is 春节.
		View february = months.getAdapter().getView(months.getHeaderViewsCount(), null, months);
		tap(february.findViewById(R.id.rl_holidaymonth));
		HolidayMonthActivity month = next(HolidayMonthActivity.class);
		assertEquals("二月", HistoryScreensTest.text(month, R.id.tv_title_warlist));
		ListView rows = view(month, R.id.listView_warlist);
		waitFor(() -> rows.getVisibility() == View.VISIBLE);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("春节", ((android.widget.TextView) row.findViewById(R.id.tv1_warname)).getText().toString());
		tap(row.findViewById(R.id.tv1_warname));
		assertEquals(idOf("春节"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));
	}

	@Test
	public void theSiteMapChoosesTheCategoryWithItsHolidays() {
		HolidayActivity holidays = open(new Intent().putExtra("INTENTKEY_TO_HOLIDAY_CAT", "41"));
		// The category extra 41 selects the fourth tab, which lists a single holiday.
		assertEquals(3, ((ViewPager) view(holidays, R.id.pager)).getCurrentItem());
		View international = tab(holidays, 3, R.id.scrollView_holidaytab2);
		AdapterView<?> grid = international.findViewById(R.id.gridView_holidaytabs);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("国际劳动节", cell(grid, 0));
		tapRow(grid, 0);
		assertEquals(idOf("国际劳动节"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));
	}

	@Test
	public void theHotBannerLetsGoOfThePagesItHasLeft() {
		HolidayActivity holidays = open(new Intent());
		TabFragment tabs = (TabFragment) holidays.getSupportFragmentManager().findFragmentById(R.id.frameLayout_holiday);
		ViewPager banner = tab(holidays, 0, R.id.listView_holiday_hot).findViewById(R.id.myviewpager_holiday);
		int first = banner.getCurrentItem();
		// Forty seconds of clock let the banner advance on its own by more than two pages; the
		// page it started on is then absent from the banner's child fragment manager.
		elapse(40000);
		assertTrue(banner.getCurrentItem() > first + 2);
		FragmentManager pages = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getChildFragmentManager();
		assertNull(pages.findFragmentByTag("android:switcher:" + R.id.myviewpager_holiday + ":" + first));
	}

	@Test
	public void withoutBannersTheTabsStillShow() throws Exception {
		// Both banner feeds are refused, yet the hot tab and the news tab must still load their
		// content.
		refuse("holiday/getFlashHoliday", "holiday/getFlashNews");
		HolidayActivity holidays = open(new Intent());
		tab(holidays, 0, R.id.listView_holiday_hot);
		tab(holidays, 7, R.id.listView_holidaywish);
	}

	@Test
	public void refusedTabsOfferToReload() throws Exception {
		// First the category list is refused on a fresh screen. Each pass then refuses one tab's
		// feed, opens a new screen and checks the reload on that tab's own page view, with the
		// positions and content ids read by index.
		refuse("public/getCategoryList");
		HolidayActivity holidays = start(HolidayActivity.class, new Intent());
		aRefusedLoadOffersToReload(holidays, view(holidays, R.id.RelativeLayout_tab));
		String[] actions = { "holiday/getHoliday", "holiday/getHolidayByCatid", "holiday/getHolidayNews" };
		int[] positions = { 0, 3, 7 };
		int[] contents = { R.id.listView_holiday_hot, R.id.scrollView_holidaytab2, R.id.listView_holidaywish };
		for (int i = 0; i < actions.length; i++) {
			refuse(actions[i]);
			holidays = open(new Intent());
			TabFragment tabs = (TabFragment) holidays.getSupportFragmentManager().findFragmentById(R.id.frameLayout_holiday);
			((ViewPager) view(holidays, R.id.pager)).setCurrentItem(positions[i]);
			String tag = "android:switcher:" + R.id.pager + ":" + positions[i];
			waitFor(() -> tabs.getChildFragmentManager().findFragmentByTag(tag) != null);
			View page = tabs.getChildFragmentManager().findFragmentByTag(tag).getView();
			aRefusedLoadOffersToReload(page, page.findViewById(contents[i]));
		}
	}

	@Test
	public void newsPageOnAndGoBackToTheTopOnADoubleTapOfTheTitle() {
		HolidayActivity holidays = open(new Intent().putExtra("INTENTKEY_TO_HOLIDAY_CAT", "45"));
		View news = tab(holidays, 7, R.id.listView_holidaywish);
		PTRListView list = news.findViewById(R.id.listView_holidaywish);
		int headers = list.getHeaderViewsCount();
		ListView recommended = news.findViewById(R.id.listView_holidaytypec);
		assertEquals("各地春节习俗", HistoryScreensTest.cell(recommended, 0, R.id.tvHolidayrecommend));
		// The news list starts with 20 rows; reaching the end loads more, up to 27.
		assertEquals(20, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
		tapRow(list, headers);
		assertEquals("45-1", startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));

		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 27);
		// The list is scrolled away from the top and given 20 ms, so its first visible position
		// has moved.
		list.scrollListBy(list.getHeight());
		elapse(20);
		assertTrue(list.getFirstVisiblePosition() > 0);
		View title = view(holidays, R.id.tv_holiday_title);
		long t = SystemClock.uptimeMillis();
		// Two ACTION_DOWN events on the title at the same time count as a double tap, which brings
		// the list back to row 0.
		title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		waitFor(() -> list.getFirstVisiblePosition() == 0);

		// Pulling to refresh reloads only the first page, so the count falls back to 20.
		pull(list);
		waitFor(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 20);
	}

	@Test
	public void withoutTheServerTheHolidaysOfferToReload() throws Exception {
		// With the server stopped the screen offers a reload; once the server is back, all eight
		// tabs appear.
		server.stop();
		HolidayActivity holidays = start(HolidayActivity.class, new Intent());
		reloadsWhenTheServerIsBack(holidays, view(holidays, R.id.RelativeLayout_tab));
		assertEquals(8, ((ViewPager) view(holidays, R.id.pager)).getAdapter().getCount());
	}
}
