/*
 * Tests for the search screen as opened from the history tab. fromTheHistoryTab starts
 * MainActivity, switches the tab host to tab 2 and idles the main looper so the fragment tagged
 * "历史" has a view. It then taps that fragment's search icon and starts SearchActivity with the
 * intent the tap produced. The tests type into the search box, wait for the results list, and
 * check the history that SearchDBManager stores. Tapping a result adds it to that history, a
 * history entry repeats its search, and the history list's last view clears the history.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolin.jsonpojo.lvitem.SearchDBManager;

import org.junit.Test;

public class SearchTest extends AppTest {

	/** the search of the history tab (catid 96) */
	private static SearchActivity fromTheHistoryTab() {
		MainActivity main = start(MainActivity.class, new Intent());
		((FragmentTabHost) view(main, android.R.id.tabhost)).setCurrentTab(2);
		// Idling runs the work the tab switch posted, so the fragment can be found by its tag and
		// has a view.
		shadowOf(Looper.getMainLooper()).idle();
		View tab = main.getSupportFragmentManager().findFragmentByTag("历史").getView();
		tap(tab.findViewById(R.id.iv_titlebar_search));
		Intent search = startedActivity();
		assertEquals("96", search.getStringExtra("INTENTKEY_TO_SEARCH_CATID"));
		return start(SearchActivity.class, search);
	}

	private static String title(ListView list, int position) {
		// Builds a fresh row with a null convertView and reads its title text.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title_toplv))
				.getText().toString();
	}

	@Test
	public void hotWordsSearchAndResultsGoToTheHistory() {
		SearchActivity search = fromTheHistoryTab();
		ListView history = view(search, R.id.listView_searchhistory);
		GridView hot = history.findViewById(R.id.gridView_hotsearch);
		// The seeded data has exactly one hot word, and tapping it fills the box with "唐朝".
		waitFor(() -> hot.getAdapter().getCount() == 1);
		tapRow(hot, 0);
		EditText box = view(search, R.id.et_search);
		assertEquals("唐朝", box.getText().toString());
		// The results overlay shows while the box holds text; once the box is emptied it is GONE.
		assertEquals(View.VISIBLE, view(search, R.id.overlay_linearlayout).getVisibility());
		ListView results = view(search, R.id.listView_searchresult);
		waitFor(() -> results.getAdapter().getCount() == 1);
		assertEquals("唐朝概述", title(results, 0));
		assertEquals("搜索结果", ((TextView) view(search, R.id.tv_searchRelative)).getText().toString());
		tapRow(results, 0);
		assertEquals(idOf("唐朝概述"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));

		box.setText("秦朝");
		waitFor(() -> results.getAdapter().getCount() == 1 && "秦朝概述".equals(title(results, 0)));
		tapRow(results, 0);
		startedActivity();
		// newest first, after the header with the hot words
		assertEquals("秦朝概述", SearchDBManager.queryFavor().get(0).getCatname());
		// The history now holds two entries, 唐朝概述 and 秦朝概述, and the adapter count also includes
		// the header and footer views.
		assertEquals(2 + history.getHeaderViewsCount() + history.getFooterViewsCount(), history.getAdapter().getCount());

		box.setText("楼兰");
		TextView heading = view(search, R.id.tv_searchRelative);
		// A word with no match changes the heading to "暂无搜索内容" instead of listing results.
		waitFor(() -> "暂无搜索内容".equals(heading.getText().toString()));

		box.setText("");
		assertEquals(View.GONE, view(search, R.id.overlay_linearlayout).getVisibility());
		// the footer "清除搜索记录"
		tap(history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history));
		assertEquals(0, SearchDBManager.queryFavor().size());
	}

	@Test
	public void aHistoryEntrySearchesAgainAndCancelCloses() {
		// The entry is stored before the screen opens, so it is the first history row after the
		// header.
		SearchDBManager.add(new com.dorrolin.jsonpojo.lvitem.SearchDBpojo("99", "西周概述"));
		SearchActivity search = fromTheHistoryTab();
		ListView history = view(search, R.id.listView_searchhistory);
		// The position equal to the header count is the first history entry.
		tapRow(history, history.getHeaderViewsCount());
		assertEquals("西周概述", ((EditText) view(search, R.id.et_search)).getText().toString());
		ListView results = view(search, R.id.listView_searchresult);
		waitFor(() -> results.getAdapter().getCount() == 1);
		tap(view(search, R.id.tv_searchcancel));
		assertEquals(true, search.isFinishing());
	}
}
