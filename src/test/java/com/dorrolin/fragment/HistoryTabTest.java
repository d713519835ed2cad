/*
 * Tests that each entry on the MainActivity tab tagged "历史" starts the expected activity, with the
 * expected string extra where one is passed. historyTab selects that tab at index 2 and idles the
 * main looper so that the fragment's view exists. Each check then taps a view and inspects the
 * Intent of the started activity.
 */
package com.dorrolin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.dorrolin.toh.AppTest;
import com.dorrolin.toh.CNHistoryActivity;
import com.dorrolin.toh.DynastyActivity;
import com.dorrolin.toh.EmperorActivity;
import com.dorrolin.toh.HolidayActivity;
import com.dorrolin.toh.IndustryActivity;
import com.dorrolin.toh.MainActivity;
import com.dorrolin.toh.PersonActivity;
import com.dorrolin.toh.R;
import com.dorrolin.toh.SJLSActivity;
import com.dorrolin.toh.SearchActivity;
import com.dorrolin.toh.SubsActivity;
import com.dorrolin.toh.SurnameActivity;
import com.dorrolin.toh.WarActivity;
import com.dorrolin.toh.WebmapActivity;
import com.dorrolin.toh.XiaoActivity;
import com.dorrolin.toh.YWMSActivity;
import com.dorrolin.toh.YearActivity;

import org.junit.Test;

public class HistoryTabTest extends AppTest {

	static View historyTab() {
		MainActivity main = start(MainActivity.class, new Intent());
		((FragmentTabHost) view(main, android.R.id.tabhost)).setCurrentTab(2);
		// The tab switch is finished on the main looper, so the looper must run before the
		// fragment is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag("历史").getView();
	}

	private static Intent opened(View tab, int id) {
		tap(tab.findViewById(id));
		return startedActivity();
	}

	/**
	 * A null key skips the extra check, and only the target class is compared.
	 */
	private static void opens(View tab, int id, Class<?> screen, String key, String value) {
		Intent intent = opened(tab, id);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		if (key != null) {
			assertEquals(value, intent.getStringExtra(key));
		}
	}

	@Test
	public void everyEntryOpensItsScreen() {
		View tab = historyTab();
		opens(tab, R.id.tv_hh1, CNHistoryActivity.class, null, null);
		opens(tab, R.id.tv_hh2, SJLSActivity.class, null, null);
		opens(tab, R.id.tv_hh3, YWMSActivity.class, null, null);
		opens(tab, R.id.tv_hh4, WarActivity.class, null, null);
		opens(tab, R.id.tv_hh5, PersonActivity.class, null, null);
		opens(tab, R.id.tv_hh6, HolidayActivity.class, null, null);
		// Several entries share SubsActivity and differ only in the category id extra, so the
		// extra is what tells them apart.
		opens(tab, R.id.tv_hh7, SubsActivity.class, "INTENTKEY_TO_SUBS_CATID", "118");
		opens(tab, R.id.tv_hh8, SubsActivity.class, "INTENTKEY_TO_SUBS_CATID", "15");
		opens(tab, R.id.rl_china5000, SubsActivity.class, "INTENTKEY_TO_SUBS_CATID", "33");
		opens(tab, R.id.rl_world5000, SubsActivity.class, "INTENTKEY_TO_SUBS_CATID", "36");
		opens(tab, R.id.relativelayout_hdlist, EmperorActivity.class, null, null);
		opens(tab, R.id.rl_year, YearActivity.class, null, null);
		opens(tab, R.id.rl_dynasty, DynastyActivity.class, null, null);
		opens(tab, R.id.rl_baijiaxing, SurnameActivity.class, null, null);
		opens(tab, R.id.rl_24xiao, XiaoActivity.class, null, null);
		opens(tab, R.id.rl_dangshi, IndustryActivity.class, "INTENTKEY_TO_INDUSTRY_CAYID", "11");
		// This entry is checked by its title extra rather than by a category id.
		opens(tab, R.id.rl_jiaoyushi, IndustryActivity.class, "INTENTKEY_TO_INDUSTRY_TITLE", "教育史上的今天");
		opens(tab, R.id.rl_kejishi, IndustryActivity.class, "INTENTKEY_TO_INDUSTRY_CAYID", "10");
		opens(tab, R.id.iv_titlebar_home, WebmapActivity.class, null, null);
		opens(tab, R.id.iv_titlebar_search, SearchActivity.class, "INTENTKEY_TO_SEARCH_CATID", "96");

		// The rl_tiyushi entry must start no activity and show a toast instead.
		assertNull(opened(tab, R.id.rl_tiyushi));
		assertEquals("敬请期待", lastToast());
	}
}
