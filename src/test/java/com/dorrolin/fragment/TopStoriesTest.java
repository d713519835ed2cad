/*
 * Tests the MainActivity tab tagged "头条": the hot list with its banner, and category pages that
 * follow both the radio tabs and pager swipes. It also covers a site-map link that lands on a
 * category, lists shown without banners, reload offers after refused loads, and recreation; Paging
 * covers paging and pull-to-refresh. topTab builds the activity through an ActivityController,
 * selects tab 1 and waits for mLayout to be visible.
 */
package com.dorrolin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrolin.toh.AppTest;
import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.MainActivity;
import com.dorrolin.toh.R;
import com.dorrolin.toh.WebmapActivity;
import com.dorrolin.widget.PTRListView;
import com.google.gson.JsonObject;

import contentserver.ContentServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TopStoriesTest extends AppTest {

	/**
	 * Kept so that a test can recreate the activity or hand it a new Intent.
	 */
	private ActivityController<MainActivity> controller;

	MainActivity topTab() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		FragmentTabHost tabs = view(main, android.R.id.tabhost);
		// Robolectric's TabHost keeps the tabs apart from the TabWidget: the tab is chosen as its tap does
		tabs.setCurrentTab(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("头条", tabs.getCurrentTabTag());
		View content = view(main, R.id.mLayout);
		waitFor(() -> content.getVisibility() == View.VISIBLE);
		return main;
	}

	static ListView list(View page) {
		ListView list = page.findViewById(R.id.listView_top);
		// Callers get the list only once it is visible.
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		return list;
	}

	static ViewPager pager(MainActivity main) {
		return view(main, R.id.ViewPager_top);
	}

	@Test
	public void hotPageListsTheHottestWithBannerAndOpensAnArticle() {
		MainActivity main = topTab();
		assertEquals("娱乐", ((RadioButton) view(main, R.id.top_a)).getText().toString());
		assertEquals("体育", ((RadioButton) view(main, R.id.top_c)).getText().toString());
		ListView hot = list(pager(main).getChildAt(0));
		// Adapter positions include the list's header views, so the first article sits at index
		// headers.
		int headers = hot.getHeaderViewsCount();
		View row = hot.getAdapter().getView(headers, null, hot);
		assertEquals("许海峰夺得首金", ((TextView) row.findViewById(R.id.tv_title_toplv)).getText().toString());
		assertEquals("体育", ((TextView) row.findViewById(R.id.tv_type_toplv)).getText().toString());
		assertEquals("1300", ((TextView) row.findViewById(R.id.tv_scnumber_toplv)).getText().toString());

		tapRow(hot, headers);
		Intent detail = startedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(idOf("许海峰夺得首金"), detail.getStringExtra("INTENTKEY_TO_DETAIL_ID"));
		assertEquals("84", detail.getStringExtra("INTENTKEY_TO_DETAIL_CATID"));
	}

	@Test
	public void bannerOpensItsArticle() {
		MainActivity main = topTab();
		ListView hot = list(pager(main).getChildAt(0));
		ViewPager banner = hot.findViewById(R.id.myviewpager);
		waitFor(() -> banner.getAdapter().getCount() == 3 * 40000);
		tapBanner(banner, "科举制度的废除");
		Intent detail = startedActivity();
		assertEquals(idOf("科举制度的废除"), detail.getStringExtra("INTENTKEY_TO_DETAIL_ID"));
		assertEquals("83", detail.getStringExtra("INTENTKEY_TO_DETAIL_CATID"));
	}

	@Test
	public void categoryPagesFollowTheTabsAndTheSwipes() {
		MainActivity main = topTab();
		ViewPager pages = pager(main);
		// Tapping top_b moves the pager to item 2, and the swipe to item 3 below checks top_c, so
		// both directions of the link are covered.
		tap(view(main, R.id.top_b));
		assertEquals(2, pages.getCurrentItem());
		ListView society = list(pages.getChildAt(2));
		View row = society.getAdapter().getView(society.getHeaderViewsCount(), null, society);
		assertEquals("第一次人口普查", ((TextView) row.findViewById(R.id.tv_title_toplv)).getText().toString());
		tapBanner(society.findViewById(R.id.myviewpager), "科举制度的废除");
		assertEquals(idOf("科举制度的废除"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));

		pages.setCurrentItem(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) view(main, R.id.top_c)).isChecked());
	}

	@Test
	public void siteMapLinkOpensItsTopCategory() {
		MainActivity main = topTab();
		// The site map is started while the main activity stays alive. Its link's Intent is then
		// delivered to that existing activity through the controller, which must check top_b and
		// show pager item 2.
		WebmapActivity map = start(WebmapActivity.class, new Intent());
		tap(view(map, R.id.tv_shehui));
		Intent back = startedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		controller.newIntent(back);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) view(main, R.id.top_b)).isChecked());
		assertEquals(2, pager(main).getCurrentItem());
	}

	@Test
	public void withoutBannersTheListsStillShow() throws Exception {
		// With the banner feed refused, the hot page and the item-2 category page must still show
		// their lists.
		refuse("top/getFlashTop");
		MainActivity main = topTab();
		list(pager(main).getChildAt(0));
		tap(view(main, R.id.top_b));
		list(pager(main).getChildAt(2));
	}

	@Test
	public void refusedCategoryListsOfferToReload() throws Exception {
		refuse("top/getTopList");
		ListView category = pager(topTab()).getChildAt(1).findViewById(R.id.listView_top);
		aRefusedLoadOffersToReload(page(pager(controller.get()), category), category);
	}

	@Test
	public void refusedCategoriesOfferToReloadAndTheTitleWaitsForThem() throws Exception {
		refuse("public/getCategoryList");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) view(main, android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View content = view(main, R.id.mLayout);
		// The reload prompt sits two levels above mLayout, so the search for imgErrorToReloading
		// starts there.
		View top = (View) content.getParent().getParent();
		waitFor(() -> top.findViewById(R.id.imgErrorToReloading).getVisibility() == View.VISIBLE);
		View title = top.findViewById(R.id.textview_titlebar);
		long t = SystemClock.uptimeMillis();
		// Two downs 200 ms apart reach the title bar while the categories are missing, and the
		// reload check that follows must still pass.
		title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 10, 10, 0));
		aRefusedLoadOffersToReload(top, content);
	}

	/** the shown page of the category whose first article is that */
	static ListView category(ViewPager pages, String first) {
		// A one-element array lets the lambda store what it finds, since captured locals must be
		// effectively final.
		ListView[] found = new ListView[1];
		waitFor(() -> {
			for (int i = 0; i < pages.getChildCount(); i++) {
				ListView list = pages.getChildAt(i).findViewById(R.id.listView_top);
				// Pager children are searched rather than indexed, so the page is found whichever
				// child holds it. A page must be visible and hold more entries than headers + 1
				// before its first article is compared.
				if (list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1) {
					View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
					if (((TextView) row.findViewById(R.id.tv_title_toplv)).getText().toString().equals(first)) {
						found[0] = list;
					}
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void aRecreatedScreenKeepsItsCategoryPagesAndTheirBanners() {
		topTab();
		tap(view(controller.get(), R.id.top_b));
		// Recreation gives a new activity, so main is fetched again from the controller, and the
		// tab and category are chosen anew before the page is looked up by its first article.
		controller.recreate();
		MainActivity main = controller.get();
		((FragmentTabHost) view(main, android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tap(view(main, R.id.top_b));
		ListView society = category(pager(main), "第一次人口普查");
		tapBanner(society.findViewById(R.id.myviewpager), "科举制度的废除");
		assertEquals(idOf("科举制度的废除"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));
	}

	/** the hot page with 25 articles hotter than the others */
	public static class Paging extends AppTest {
		@Override
		protected JsonObject data() {
			// The shipped data plus 25 generated articles under category 82; row titles such as
			// "热文 25" come from them.
			return withArticles(ContentServer.shippedData(), "82", "热文", 25);
		}

		@Test
		public void hotPageLoadsMoreAtTheEndAndRefreshesWhenPulled() {
			// topTab is an instance method of the outer class, so a new TopStoriesTest is made to
			// call it, and that instance's controller holds the activity.
			TopStoriesTest top = new TopStoriesTest();
			MainActivity main = top.topTab();
			PTRListView hot = (PTRListView) list(pager(main).getChildAt(0));
			int headers = hot.getHeaderViewsCount();
			// The first page holds 20 articles; the count leaves out header and footer views.
			assertEquals(20, hot.getAdapter().getCount() - headers - hot.getFooterViewsCount());

			scrollToEnd(hot);
			// page 2: the last 5 of them and the 6 shipped top stories
			waitFor(() -> hot.getAdapter().getCount() - headers - hot.getFooterViewsCount() == 31);
			// Index headers + 24 is the 25th article, the last of the generated ones.
			View row = hot.getAdapter().getView(headers + 24, null, hot);
			assertEquals("热文 25", ((TextView) row.findViewById(R.id.tv_title_toplv)).getText().toString());

			pull(hot);
			// After the pull the list holds the first page alone again, so the count returns to
			// 20.
			waitFor(() -> hot.getAdapter().getCount() - headers - hot.getFooterViewsCount() == 20);
		}

		@Test
		public void refusedPagesAreAskedForAgain() throws Exception {
			MainActivity main = new TopStoriesTest().topTab();
			ListView hot = list(pager(main).getChildAt(0));
			int headers = hot.getHeaderViewsCount();
			// Here the footer is counted as a single view, so 31 and 27 are article counts reached
			// only after the refused page is asked for again.
			aRefusedPageIsAskedForAgain("top/getHotTop", toTheEnd(hot), () -> hot.getAdapter().getCount() - headers - 1 == 31);
			tap(view(main, R.id.top_a));
			// After top_a is tapped, its page is found by the first article "热文 1", so the
			// generated articles also head that category.
			ListView fun = category(pager(main), "热文 1");
			aRefusedPageIsAskedForAgain("top/getTopList", toTheEnd(fun), () -> fun.getAdapter().getCount() - headers - 1 == 27);
		}
	}
}
