/*
 * Opens the article screen (DetailActivity) with intent extras naming an article and checks what
 * it builds from the content server: the header, date, view count, web page, related articles,
 * like and dislike counts, sharing, the chosen text size and the error cases. article() builds the
 * intent from a title in the shipped data. open() starts the activity and completes the web page
 * load by hand, and the tests then read views through text().
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolin.jsonpojo.detailpojo.DetailDBpojo;
import com.dorrolin.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

public class ArticleTest extends AppTest {

	/**
	 * The id is looked up by title in the shipped data, so an unknown title fails with that title.
	 */
	static Intent article(String title, String catid) {
		return new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("INTENTKEY_TO_DETAIL_ID", idOf(title)).putExtra("INTENTKEY_TO_DETAIL_CATID", catid);
	}

	/**
	 * The cast fails if the view with that id is not a TextView.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/** the article, its page shown: the WebView loads nothing here, so its client hears that it has */
	static DetailActivity open(Intent intent) {
		DetailActivity detail = start(DetailActivity.class, intent);
		WebView page = view(detail, R.id.webview_detail);
		// The page URL is set only once the article data has arrived, so it is polled before
		// progress is reported.
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		return detail;
	}

	@Test
	public void showsTheArticleItsPageAndItsRelatedArticles() {
		DetailActivity detail = open(article("中华人民共和国成立", "6"));
		// Without a title extra, the header shows the category name and the view count is visible.
		assertEquals("历史事件", text(detail, R.id.tv_detail_name));
		assertEquals("中华人民共和国成立", text(detail, R.id.tv_detail_title));
		assertEquals("1949-10-01", text(detail, R.id.tv_detail_date));
		assertEquals("2300", text(detail, R.id.tv_detail_number));
		WebView page = view(detail, R.id.webview_detail);
		// The page URL ends in /page/<catid>/<id>.html, built from the intent's catid and id.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/6/" + idOf("中华人民共和国成立") + ".html"));
		assertEquals(View.VISIBLE, view(detail, R.id.scrollView_detail).getVisibility());
		assertEquals(View.VISIBLE, view(detail, R.id.rl_zan).getVisibility());
		assertEquals(WebSettings.TextSize.NORMAL, page.getSettings().getTextSize());

		ListView related = view(detail, R.id.listView_detail);
		// There are three related rows. Tapping the first opens that article and finishes this
		// screen instead of stacking on top of it.
		assertEquals(3, related.getAdapter().getCount());
		tapRow(related, 0);
		Intent next = startedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(idOf("北京奥运会开幕"), next.getStringExtra("INTENTKEY_TO_DETAIL_ID"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void likeAndDislikeCountOncePerDevice() {
		DetailActivity detail = open(article("香港回归祖国", "6"));
		// The first like raises the count to 1 with a toast; a repeat tap is refused with a toast
		// and the count stays at 1. Dislikes behave the same.
		tap(view(detail, R.id.btn_zan));
		waitFor(() -> "1".equals(text(detail, R.id.tvGodNumb)));
		assertEquals("给力的第一个赞", lastToast());
		tap(view(detail, R.id.btn_zan));
		waitFor(() -> "赞过了".equals(lastToast()));
		assertEquals("1", text(detail, R.id.tvGodNumb));

		tap(view(detail, R.id.btn_cai));
		waitFor(() -> "1".equals(text(detail, R.id.tvBadNumb)));
		tap(view(detail, R.id.btn_cai));
		waitFor(() -> "踩过了".equals(lastToast()));
	}

	@Test
	public void shareButtonOpensTheShareSheetWithTheArticle() {
		DetailActivity detail = open(article("香港回归祖国", "6"));
		// Sharing starts ShareActivity with the article as a serialized DetailDBpojo whose search
		// key is the catid followed by the id.
		tap(view(detail, R.id.iv_detail_share));
		Intent share = startedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		DetailDBpojo pojo = (DetailDBpojo) share.getSerializableExtra("INTENTKEY_TO_SHARE_POJO");
		assertEquals("香港回归祖国", pojo.getTitle());
		assertEquals("6" + idOf("香港回归祖国"), pojo.getSearchkey());
		assertNotNull(pojo.getUrl());
	}

	@Test
	public void fromThisDayInHistoryItIsHeadedSoAndUsesTheChosenTextSize() {
		// The size is written to preferences before the screen starts; the value "较大" shows up as
		// TextSize.LARGER.
		SpUtils.writeWebTvSize(RuntimeEnvironment.getApplication(), "较大");
		// A title extra holding a date switches the header to the this-day label, shows that date
		// and hides the view count.
		DetailActivity detail = open(article("香港回归祖国", "6").putExtra("INTENTKEY_TO_DETAIL_TITLE", "1997-07-01"));
		assertEquals("历史上的今天", text(detail, R.id.tv_detail_name));
		assertEquals("1997-07-01", text(detail, R.id.tv_detail_date));
		assertEquals(View.GONE, view(detail, R.id.tv_detail_number).getVisibility());
		assertEquals(WebSettings.TextSize.LARGER,
				((WebView) view(detail, R.id.webview_detail)).getSettings().getTextSize());
	}

	@Test
	public void withoutTheServerItOffersToReload() throws Exception {
		// With the server stopped before the start, the first load fails. A restarted server and a
		// tap on reload then fill in the title.
		server.stop();
		DetailActivity detail = start(DetailActivity.class, article("香港回归祖国", "6"));
		View error = view(detail, R.id.imgErrorToReloading);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		server = ContentServer.start();
		tap(view(detail, R.id.rlReload));
		waitFor(() -> "香港回归祖国".equals(text(detail, R.id.tv_detail_title)));
	}

	@Test
	public void withoutAnArticleItShowsADataError() {
		DetailActivity detail = start(DetailActivity.class, new Intent());
		// With no article id in the intent, the error panel and toast appear at once, with no wait
		// on the server.
		assertEquals(View.VISIBLE, view(detail, R.id.imgErrorToReloading).getVisibility());
		assertEquals("数据异常，请稍后重试", lastToast());
	}

	@Test
	public void anUnknownArticleIsRefusedWithTheServersMessage() {
		// For an id the server does not know, the server's own refusal message is shown as the
		// toast.
		start(DetailActivity.class, new Intent().putExtra("INTENTKEY_TO_DETAIL_ID", "99999"));
		waitFor(() -> "文章不存在".equals(lastToast()));
	}
}
