/*
 * Opens each channel screen against the content server: the generic one keyed by a catid extra,
 * and the fixed zodiac, world history, people and dreams screens. It checks their titles, first
 * rows and subscribe button, and their reload after a refused load. open() waits until the list is
 * filled, row() reads a data row below the headers, and subscribeAndCancel() checks the local
 * store between two taps. The nested Paging class serves 25 extra articles to test pull-to-refresh
 * and paging.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolin.jsonpojo.allsubs.SubsDBManager;
import com.dorrolin.jsonpojo.allsubs.SubsDBpojo;

import com.dorrolin.widget.PTRListView;
import com.google.gson.JsonObject;

import org.junit.Test;

import contentserver.ContentServer;

public class ChannelTest extends AppTest {

	/**
	 * The fixed screens are passed a null catid, which only puts a null extra on the intent.
	 */
	private static <T extends Activity> T open(Class<T> type, String catid) {
		T channel = start(type, new Intent().putExtra("INTENTKEY_TO_SUBS_CATID", catid));
		View list = view(channel, R.id.listView_subs);
		// The list stays hidden until the server's answer fills it, so the wait makes row reads
		// meaningful.
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		return channel;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	private static String row(Activity channel, int n, int id) {
		ListView list = view(channel, R.id.listView_subs);
		// Rows are built fresh from the adapter at header count + n, so n counts data rows only,
		// with 0 being the first article.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** the subscribe button is tapped twice: subscribed, then cancelled */
	private static void subscribeAndCancel(Activity channel, int catid) {
		ImageView subscribe = view(channel, R.id.imgSubs);
		assertEquals(View.VISIBLE, subscribe.getVisibility());
		tap(subscribe);
		// Toast, red drawable and store entry are checked with no wait after the tap; the store
		// probe sets only the catid.
		assertEquals("订阅成功", lastToast());
		assertEquals(R.drawable.ic_dingyue_red, shadowOf(subscribe.getDrawable()).getCreatedFromResId());
		assertTrue(SubsDBManager.hasFavor(new SubsDBpojo(catid, null, null, null)));
		tap(subscribe);
		assertEquals("取消订阅", lastToast());
		assertFalse(SubsDBManager.hasFavor(new SubsDBpojo(catid, null, null, null)));
	}

	@Test
	public void aChannelShowsItsHeaderAndArticlesAndIsSubscribed() {
		// The header shows the channel's title, writer and subscriber count, formatted as
		// "<n>人订阅".
		SubsActivity channel = open(SubsActivity.class, "118");
		assertEquals("奇闻异事", text(channel, R.id.tv_subs_titlebar));
		assertEquals("小林", text(channel, R.id.tv_subs_writer));
		assertEquals("1566人订阅", text(channel, R.id.tv_subs_number));
		assertEquals("千年古尸之谜", row(channel, 0, R.id.tv_title_toplv));
		ListView list = view(channel, R.id.listView_subs);
		// tapRow positions include the headers, so the header count is the position of the first
		// article.
		tapRow(list, list.getHeaderViewsCount());
		assertEquals(idOf("千年古尸之谜"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));
		subscribeAndCancel(channel, 118);
	}

	@Test
	public void theFiveThousandYearsChannelsShowTitlesOnly() {
		// Channel 33 uses the row layout with tvHolidayTitle and hides relativeLayout3.
		SubsActivity channel = open(SubsActivity.class, "33");
		assertEquals("中华上下五千年：三皇五帝", row(channel, 0, R.id.tvHolidayTitle));
		assertEquals(View.GONE, view(channel, R.id.relativeLayout3).getVisibility());
	}

	@Test
	public void aChannelWithoutArticlesIsADataError() {
		// Catid 7 yields no articles, which the screen treats as a data error: error panel plus
		// toast.
		SubsActivity channel = start(SubsActivity.class, new Intent().putExtra("INTENTKEY_TO_SUBS_CATID", "7"));
		View error = view(channel, R.id.imgErrorToReloading);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("数据异常，请稍后重试", lastToast());
	}

	@Test
	public void theZodiacChannel() {
		// The fixed screens take no catid; their subscriptions are stored under 50, 46 and 69.
		SEXZActivity channel = open(SEXZActivity.class, null);
		assertEquals("十二星座", text(channel, R.id.tv_subs_titlebar));
		assertEquals("金牛座", row(channel, 0, R.id.tv_title_toplv));
		subscribeAndCancel(channel, 50);
	}

	@Test
	public void theWorldHistoryChannelHasNoSubscription() {
		SJLSActivity channel = open(SJLSActivity.class, null);
		assertEquals("世界历史", text(channel, R.id.tv_subs_titlebar));
		assertEquals("工业革命", row(channel, 0, R.id.tv_title_toplv));
		assertEquals(View.GONE, view(channel, R.id.relativeLayout3).getVisibility());
		// The world history screen hides both relativeLayout3 and the subscribe button.
		assertFalse(view(channel, R.id.imgSubs).getVisibility() == View.VISIBLE);
	}

	@Test
	public void thePeopleStoriesChannel() {
		YWMSActivity channel = open(YWMSActivity.class, null);
		assertEquals("人物故事", text(channel, R.id.tv_subs_titlebar));
		assertEquals("张骞出使西域", row(channel, 0, R.id.tv_title_toplv));
		subscribeAndCancel(channel, 46);
	}

	@Test
	public void theDreamsChannelShowsTitlesOnly() {
		ZGJMActivity channel = open(ZGJMActivity.class, null);
		assertEquals("周公解梦", text(channel, R.id.tv_subs_titlebar));
		assertEquals("梦见飞翔", row(channel, 0, R.id.tvHolidayTitle));
		subscribeAndCancel(channel, 69);
	}

	@Test
	public void refusedChannelsOfferToReload() throws Exception {
		// Each screen's own action is refused before it starts. refuse() restarts the server with
		// that refusal, and aRefusedLoadOffersToReload stops it and restarts it unrefused before
		// tapping reload.
		refuse("public/getHistorySubscription");
		SubsActivity subs = start(SubsActivity.class, new Intent().putExtra("INTENTKEY_TO_SUBS_CATID", "118"));
		aRefusedLoadOffersToReload(subs, view(subs, R.id.listView_subs));
		Class<?>[] screens = { SEXZActivity.class, SJLSActivity.class, YWMSActivity.class, ZGJMActivity.class };
		// The two arrays pair by index, each screen with the action it loads from.
		String[] actions = { "public/getAstroSubscription", "public/getWorldHistorySubscription", "people/getPeopleSubscription", "public/getDreamSubscription" };
		for (int i = 0; i < screens.length; i++) {
			refuse(actions[i]);
			Activity channel = start(screens[i].asSubclass(Activity.class), new Intent());
			aRefusedLoadOffersToReload(channel, view(channel, R.id.listView_subs));
		}
	}

	/** 25 more articles of the channel 118 */
	public static class Paging extends AppTest {
		@Override
		protected JsonObject data() {
			// Articles "奇闻 1" to "奇闻 25" are dated and viewed so that 1 is newest. Together with
			// the one shipped article of 118, that makes 26.
			return withArticles(ContentServer.shippedData(), "118", "奇闻", 25);
		}

		@Test
		public void aChannelRefreshesAndPagesOn() {
			SubsActivity channel = open(SubsActivity.class, "118");
			PTRListView list = view(channel, R.id.listView_subs);
			int headers = list.getHeaderViewsCount();
			// The first page holds 20 articles, counted as the adapter's rows minus headers and
			// footers.
			assertEquals(20, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
			refreshes(list);
			scrollToEnd(list);
			// Scrolling to the end after the refresh brings the remaining 6 for 26 in all, with
			// the shipped article last, being the oldest.
			waitFor(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 26);
			assertEquals("千年古尸之谜", row(channel, 25, R.id.tv_title_toplv));
			// Once every article is in, the footer says all are loaded.
			assertEquals("已全部加载", footer(list));
		}
	}
}
