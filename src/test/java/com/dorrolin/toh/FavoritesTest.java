/*
 * Checks the favourites screen, reached from the fourth tab of the main screen, against favourites
 * written straight into the local store. favour() stores an article built from a short JSON with
 * the id idOf(title) and the given category. Each test stores its favourites before it starts the
 * screen, so the list already holds them when it opens.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolin.jsonpojo.detailpojo.DetailDBManager;
import com.dorrolin.jsonpojo.detailpojo.DetailPojoUtils;
import com.dorrolin.jsonpojo.detailpojo.Detailpojo;
import com.google.gson.Gson;

import org.junit.Test;

public class FavoritesTest extends AppTest {

	private static void favour(String title, String catid) {
		Detailpojo article = new Gson().fromJson("{\"title\":\"" + title + "\",\"view\":\"7\",\"date\":\"2016-01-01\"}",
				Detailpojo.class);
		DetailDBManager.addFavor(DetailPojoUtils.convert(article, idOf(title), catid));
	}

	private static FavoritesActivity fromTheMineTab() {
		MainActivity main = start(MainActivity.class, new Intent());
		((FragmentTabHost) view(main, android.R.id.tabhost)).setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		tap(view(main, R.id.tv_mine_shoucang));
		return next(FavoritesActivity.class);
	}

	@Test
	public void listsTheFavouritesAndOpensOne() {
		favour("香港回归祖国", "6");
		favour("赤壁之战", "115");
		FavoritesActivity favourites = fromTheMineTab();
		ListView list = view(favourites, R.id.listView_fav);
		assertEquals(2, list.getAdapter().getCount());
		tapRow(list, 1);
		Intent detail = startedActivity();
		assertEquals(idOf("赤壁之战"), detail.getStringExtra("INTENTKEY_TO_DETAIL_ID"));
		assertEquals("115", detail.getStringExtra("INTENTKEY_TO_DETAIL_CATID"));
	}

	@Test
	public void deletesTheSelectedThenAll() {
		favour("香港回归祖国", "6");
		favour("赤壁之战", "115");
		favour("春节", "39");
		FavoritesActivity favourites = fromTheMineTab();
		ListView list = view(favourites, R.id.listView_fav);
		tap(view(favourites, R.id.cb_fav));
		assertEquals(View.VISIBLE, view(favourites, R.id.ll_fav_select).getVisibility());
		TextView delete = view(favourites, R.id.tv_fav_delete);
		// The rows get 100 ms of clock before a row's checkbox is tapped; row 0 is the first
		// favourite stored, as the hasFavor check below confirms.
		elapse(100);
		tap(list.getChildAt(0).findViewById(R.id.cb_selectall));
		assertEquals("删除（1）", delete.getText().toString());
		tap(delete);
		assertEquals("删除成功", lastToast());
		assertEquals(2, list.getAdapter().getCount());
		// The deleted favourite is gone from the store, not only from the list.
		assertFalse(DetailDBManager.hasFavor(DetailPojoUtils.convert(new Detailpojo(), idOf("香港回归祖国"), "6")));

		// Select-all then counts the two that are left, and deleting them empties the list and
		// brings back the empty-list toast.
		tap(view(favourites, R.id.tv_fav_selectall));
		assertEquals("删除（2）", delete.getText().toString());
		tap(delete);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("暂无收藏记录", lastToast());
	}

	@Test
	public void emptyFavouritesAreSaidSo() {
		fromTheMineTab();
		assertEquals("暂无收藏记录", lastToast());
	}
}
