/*
 * Exercises the device's three local stores (subscribed channels, favourite articles and search
 * history) through their static manager classes, with Robolectric simulating Android storage and
 * toasts. Each test adds records, checks which fields a presence probe needs to match, reads the
 * records back and removes them until a query returns nothing.
 */
package com.dorrolin.jsonpojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrolin.jsonpojo.allsubs.SubsDBManager;
import com.dorrolin.jsonpojo.allsubs.SubsDBpojo;
import com.dorrolin.jsonpojo.detailpojo.DetailDBManager;
import com.dorrolin.jsonpojo.detailpojo.DetailDBpojo;
import com.dorrolin.jsonpojo.lvitem.SearchDBManager;
import com.dorrolin.jsonpojo.lvitem.SearchDBpojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The exact counts asserted below, such as one channel and three history rows, assume each store
 * holds nothing when a test begins.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

	@Test
	public void toggleFavorSubscribesThenCancels() {
		// A channel not yet stored is subscribed by the first toggle, which shows the success
		// toast.
		SubsDBpojo channel = new SubsDBpojo(69, "周公解梦", "http://img.example/69.png", "梦见");
		SubsDBManager.toggleFavor(channel, RuntimeEnvironment.getApplication());
		assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
		// The probe sets only the first constructor value, so presence is matched on that value
		// alone.
		assertTrue(SubsDBManager.hasFavor(new SubsDBpojo(69, null, null, null)));
		List<SubsDBpojo> all = SubsDBManager.queryFavor();
		assertEquals(1, all.size());
		// The record read back equals the one passed in, so SubsDBpojo equality covers what is
		// saved.
		assertEquals(channel, all.get(0));

		// the same record toggled again (it was copied, not saved itself) is cancelled
		SubsDBManager.toggleFavor(channel, RuntimeEnvironment.getApplication(), 1);
		// A second toggle on a stored channel cancels it with its own toast and leaves the store
		// empty.
		assertEquals("取消订阅", ShadowToast.getTextOfLatestToast());
		assertFalse(SubsDBManager.hasFavor(channel));
		assertTrue(SubsDBManager.queryFavor().isEmpty());
	}

	@Test
	public void favouriteArticleIsFoundByCatidAndIdThenCancelled() {
		// The last value is the catid followed by the id ("46" + "101" = "46101"), the same form
		// ArticleTest expects from getSearchkey.
		DetailDBpojo article = new DetailDBpojo("http://www.example/show/46/101.html", "赤壁之战", "来自历史上的今天官网",
				"12", "", "2016-05-01", "101", "46", "46101");
		assertFalse(DetailDBManager.hasFavor(article));
		DetailDBManager.addFavor(article);
		// A probe with only the last three values set is still found, so url, title and the other
		// fields play no part in the match.
		assertTrue(DetailDBManager.hasFavor(new DetailDBpojo(null, null, null, null, null, null, "101", "46", "46101")));
		assertFalse(DetailDBManager.hasFavor(new DetailDBpojo(null, null, null, null, null, null, "10", "461", "46101x")));
		// get(0) assumes this article is the only favourite stored.
		DetailDBpojo saved = DetailDBManager.queryFavor().get(0);
		assertEquals("101", saved.getKey());
		assertEquals("赤壁之战", saved.getTitle());
		assertEquals("http://www.example/show/46/101.html", saved.getUrl());

		// The record read back from the store is the one cancelled, not the original object.
		DetailDBManager.cancelFavor(saved);
		assertTrue(DetailDBManager.queryFavor().isEmpty());
	}

	@Test
	public void searchHistoryIsNewestFirstAndDeletesOneOrAll() {
		// History is added oldest first, and the query returns it newest first.
		SearchDBManager.add(new SearchDBpojo("6", "秦始皇"));
		SearchDBManager.add(new SearchDBpojo("96", "唐朝"));
		SearchDBManager.add(new SearchDBpojo("93", "康熙"));
		List<SearchDBpojo> history = SearchDBManager.queryFavor();
		assertEquals("康熙", history.get(0).getCatname());
		assertEquals("唐朝", history.get(1).getCatname());
		assertEquals("秦始皇", history.get(2).getCatname());
		// A probe with a different first value but the same name is found, so history is matched
		// by name.
		assertTrue(SearchDBManager.hasFavor(new SearchDBpojo("1", "唐朝")));

		// Deleting one entry by name alone leaves the other two.
		SearchDBManager.cancelSingle(new SearchDBpojo(null, "唐朝"));
		assertFalse(SearchDBManager.hasFavor(new SearchDBpojo("96", "唐朝")));
		assertEquals(2, SearchDBManager.queryFavor().size());

		SearchDBManager.cancelAll();
		assertTrue(SearchDBManager.queryFavor().isEmpty());
	}
}
