/*
 * Drives the Chinese-history screen under Robolectric against the content server: its list of
 * articles, the pager of period grids in the list's header, the channel links and the ad WebView.
 * open() starts the activity and waits until the list shows, and rows() and periods() read what
 * the adapters hold. The tests then tap cells and check the Intent each tap started. The data adds
 * articles to category 46, so the article list needs more than one page.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import contentserver.ContentServer;

public class ChinaHistoryTest extends AppTest {

	@Override
	protected JsonObject data() {
		return withArticles(ContentServer.shippedData(), "46", "人物", 25);
	}

	private static CNHistoryActivity open() {
		CNHistoryActivity china = start(CNHistoryActivity.class, new Intent());
		ListView list = view(china, R.id.listView_cnh);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		return china;
	}

	private static int rows(ListView list) {
		// The adapter counts header and footer views too, so they are taken off; 20 article rows
		// under one header and no footer would report 21.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** the grid of the periods on page `page` of the header */
	private static GridView periods(CNHistoryActivity china, String first) {
		ViewPager pages = view(china, R.id.myviewpager_cnh);
		// Only pages the ViewPager has created are its children, so a later page must be made
		// current and the looper idled before its grid can be found here. A fresh cell 0 is built
		// to read each grid's first period, and when no page matches, the test fails with the name
		// sought.
		for (int i = 0; i < pages.getChildCount(); i++) {
			GridView grid = pages.getChildAt(i).findViewById(R.id.gridView_cnh);
			View cell = grid.getAdapter().getView(0, null, grid);
			if (((TextView) cell.findViewById(R.id.tv_cnh_gv)).getText().toString().equals(first)) {
				return grid;
			}
		}
		throw new AssertionError(first);
	}

	@Test
	public void aRefusedListOffersToReload() throws Exception {
		// Refused before the activity starts, so the very first load of the list fails.
		refuse("history/getChinaHistory");
		CNHistoryActivity china = start(CNHistoryActivity.class, new Intent());
		aRefusedLoadOffersToReload(china, view(china, R.id.listView_cnh));
	}

	@Test
	public void withoutTheAdTheListStillShows() throws Exception {
		refuse("history/historyAd");
		open();
	}

	@Test
	public void periodsChannelsAndTheAdLeadOn() {
		CNHistoryActivity china = open();
		GridView first = periods(china, "夏朝");
		assertEquals(8, first.getAdapter().getCount());
		tapRow(first, 1);
		Intent channel = startedActivity();
		assertEquals(SubsActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("98", channel.getStringExtra("INTENTKEY_TO_SUBS_CATID"));

		ViewPager pages = view(china, R.id.myviewpager_cnh);
		pages.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, periods(china, "明朝").getAdapter().getCount());

		tap(view(china, R.id.rl_world5000));
		assertEquals("36", startedActivity().getStringExtra("INTENTKEY_TO_SUBS_CATID"));
		assertTrue(shadowOf((WebView) view(china, R.id.webview_cnh)).getLastLoadData().data.contains("每天都有故事"));
	}

	@Test
	public void articlesPageOnWithinTheirCategory() {
		CNHistoryActivity china = open();
		ListView list = view(china, R.id.listView_cnh);
		assertEquals(20, rows(list));
		tapRow(list, list.getHeaderViewsCount());
		assertEquals("46-1", startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));

		scrollToEnd(list);
		// the other 5 and the two shipped stories of category 46, nothing else
		waitFor(() -> rows(list) == 27);
		// Index headers + 26 is the 27th and last article row.
		View last = list.getAdapter().getView(list.getHeaderViewsCount() + 26, null, list);
		assertEquals("苏武牧羊", ((TextView) last.findViewById(R.id.tv_title_toplv)).getText().toString());
	}
}
