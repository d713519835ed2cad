/*
 * Tests for the share sheet opened from an article's share button. share() opens the article, taps
 * share, and builds ShareActivity from the intent that was started. It keeps the activity
 * controller in sheet, so a test can deliver the Weibo SDK's reply to that same sheet through
 * newIntent and idle the looper to see its toast. The tests also check that a favourite is stored
 * once in DetailDBManager and that WeChat and QQ report they are not installed.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorrolin.jsonpojo.detailpojo.DetailDBManager;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ShareTest extends AppTest {

	/**
	 * Each share call replaces this controller, so a test that opens the sheet twice keeps only
	 * the second one.
	 */
	private ActivityController<ShareActivity> sheet;

	/** the share sheet over the article, opened with its share button */
	private ShareActivity share(String title) {
		DetailActivity detail = ArticleTest.open(ArticleTest.article(title, "6"));
		tap(view(detail, R.id.iv_detail_share));
		// setup takes the sheet through create, start and resume.
		sheet = Robolectric.buildActivity(ShareActivity.class, startedActivity()).setup();
		return sheet.get();
	}

	@Test
	public void favouriteIsAddedOnce() {
		ShareActivity share = share("香港回归祖国");
		tap(view(share, R.id.tv_share_6));
		assertEquals("收藏成功", lastToast());
		tap(view(share, R.id.tv_share_6));
		assertEquals("已经收藏\n可以到收藏界面进行管理", lastToast());
		// The second tap must not add a duplicate, so exactly one favourite remains.
		assertEquals(1, DetailDBManager.queryFavor().size());
	}

	@Test
	public void weChatAndQqAnswerThatTheyAreNotInstalled() {
		ShareActivity share = share("香港回归祖国");
		tap(view(share, R.id.tv_share_1));
		assertEquals("检测到你未安装微信或微信版本太低，无法分享", lastToast());
		tap(view(share, R.id.tv_share_4));
		assertEquals("onError: 未安装QQ", lastToast());
		tap(view(share, R.id.tv_share_5));
		assertEquals("onError: 未安装QQ", lastToast());
	}

	@Test
	public void weiboGetsThePictureAndItsReplyIsShown() {
		ShareActivity share = share("香港回归祖国");
		tap(view(share, R.id.tv_share_3));
		// the article's picture is downloaded first, then the SDK replies to the sheet
		waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The request the SDK last received carries the article title as its text.
		SendMultiMessageToWeiboRequest sent = (SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest;
		assertEquals("香港回归祖国", sent.multiMessage.textObject.text);
		// The SDK's reply arrives as the next started activity's intent. Passing it to newIntent
		// and idling delivers it to the sheet, which then shows the failure toast.
		sheet.newIntent(startedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败Error Message: 未安装微博客户端", lastToast());
	}

	@Test
	public void withoutAPictureWeiboSharesTheAppsOwn() {
		ShareActivity share = share("唐朝灭亡");
		tap(view(share, R.id.tv_share_3));
		// With no picture to download the reply is started at once, so no wait is needed before
		// reading it.
		Intent reply = startedActivity();
		assertTrue(((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage.imageObject.image != null);
		sheet.newIntent(reply);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败Error Message: 未安装微博客户端", lastToast());
	}

	@Test
	public void cancelAndTapOutsideCloseTheSheet() {
		ShareActivity share = share("香港回归祖国");
		tap(view(share, R.id.btn_cancelshare));
		assertTrue(share.isFinishing());
		// Cancel sets close_exit as the pending exit animation; tapping outside sets close_enter
		// as the enter animation.
		assertEquals(R.anim.close_exit, shadowOf(share).getPendingTransitionExitAnimationResourceId());

		ShareActivity again = share("香港回归祖国");
		tap(view(again, R.id.relativeLayout_close));
		assertTrue(again.isFinishing());
		assertEquals(R.anim.close_enter, shadowOf(again).getPendingTransitionEnterAnimationResourceId());
	}
}
