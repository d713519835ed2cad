/*
 * Fetches one image on a background thread, then, on the main thread, shares the article held in
 * the DetailDBpojo. The constructor that was used decides the target: a non-null IWXAPI sends a
 * WeChat webpage message with a 90×90 thumbnail; otherwise the Weibo API sends the title text, the
 * image and a webpage object. If the download or the decode fails, nothing is shared and nothing
 * is shown. The task takes the image address as its first execute argument.
 */
package com.dorrolin.wechatutil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dorrolin.api.AccessTokenKeeper;
import com.dorrolin.imgutil.Util;
import com.dorrolin.jsonpojo.detailpojo.DetailDBpojo;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the article's picture, then shares the article with it: to WeChat (session true: a
 * chat, false: the timeline) or to Weibo.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	private final Activity activity;
	private final DetailDBpojo pojo;
	private final boolean session;
	/**
	 * Only one of the two APIs is set, by whichever constructor ran; onPostExecute checks wxApi
	 * alone to choose the target.
	 */
	private IWXAPI wxApi;
	private IWeiboShareAPI weiboApi;

	public DownloadImageTask(Activity activity, DetailDBpojo pojo, boolean session, IWXAPI api) {
		this.activity = activity;
		this.pojo = pojo;
		this.session = session;
		this.wxApi = api;
	}

	public DownloadImageTask(Activity activity, DetailDBpojo pojo, boolean session,
			IWeiboShareAPI api) {
		this.activity = activity;
		this.pojo = pojo;
		this.session = session;
		this.weiboApi = api;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			// Only urls[0] is used; the connect and read timeouts of 10 seconds each keep a dead
			// server from stalling the task indefinitely.
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, which onPostExecute treats
				// the same as a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure here, such as a bad address, a network error or an I/O error, becomes
			// null.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (wxApi != null) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = pojo.getUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = pojo.getTitle();
			msg.description = pojo.getDescription();
			// The thumbnail is scaled to 90 by 90 pixels and PNG-encoded; recycling then frees the
			// scaled bitmap, and nothing in this branch uses it after the call.
			msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 90, 90, true), true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in the transaction gives each share its own request identifier.
			req.transaction = "webpage" + System.currentTimeMillis();
			req.message = msg;
			// session true posts to a chat, and false posts to the timeline.
			req.scene = session ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		} else {
			WeiboMultiMessage message = new WeiboMultiMessage();
			message.textObject = new TextObject();
			message.textObject.text = pojo.getTitle();
			message.imageObject = new ImageObject();
			message.imageObject.setImageObject(bitmap);
			WebpageObject webpage = new WebpageObject();
			webpage.identify = Utility.generateGUID();
			// Title and description stay empty here; the article title travels in the text object
			// instead.
			webpage.title = "";
			webpage.description = "";
			// The same full-size bitmap serves as both the attached image and the webpage
			// thumbnail.
			webpage.setThumbImage(bitmap);
			webpage.actionUrl = pojo.getUrl();
			webpage.defaultText = "Webpage-历史上的今天";
			message.mediaObject = webpage;
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = message;
			// A stored token is passed along; without one, an empty token string is sent instead.
			Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(activity.getApplicationContext());
			// The AuthInfo carries the app key, the redirect address and an empty scope for the
			// Weibo SDK's authorization step.
			weiboApi.sendRequest(activity, request, new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
					"https://api.weibo.com/oauth2/default.html", ""), token == null ? "" : token.getToken(), null);
		}
	}
}
