/*
 * Shows a share panel for one article passed in as a DetailDBpojo, offering WeChat chat, WeChat
 * timeline, Sina Weibo, Qzone, QQ and a save-to-favourites action. initUI copies the article's
 * url, title, description and thumbnail into fields and registers the WeChat, Weibo and Tencent
 * SDKs. onClick then dispatches on the tapped view's id. The bitmap field is preset only when the
 * thumbnail is missing or is the fixed error image; otherwise the WeChat and Weibo paths hand the
 * thumbnail URL to DownloadImageTask. The Tencent instance is static, created lazily here and
 * released in onDestroy, and SDK results come back through onNewIntent/onResponse for Weibo and
 * onActivityResult for Tencent.
 */
package com.dorrolin.toh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorrolin.api.AccessTokenKeeper;
import com.dorrolin.imgutil.Util;
import com.dorrolin.jsonpojo.detailpojo.DetailDBManager;
import com.dorrolin.jsonpojo.detailpojo.DetailDBpojo;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.utils.QQUtil;
import com.dorrolin.wechatutil.DownloadImageTask;
import com.xinbo.utils.ToastUtils;

import java.util.ArrayList;

@SuppressLint({ "SimpleDateFormat", "ShowToast" }) public class ShareActivity extends Activity
		implements View.OnClickListener, IWeiboHandler.Response
{

   
	private IWXAPI api;
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;

	// title
	private String title;
	// subtitle
	private String subtitle;
	// shareurl
	private String shareurl;
	// picture url(for qq share)
	private String url;
	// final sharing bitmap
	private Bitmap bitmap;

	// True selects the WeChat chat session scene and false the timeline; onClick sets it before
	// calling sendToWeChat or passing it to DownloadImageTask.
	private boolean turnWeChat;
	private IWeiboShareAPI mWeiboShareAPI;
	// Static, so every live ShareActivity shares one instance; it is created in initUI only while
	// null and released and nulled in onDestroy.
	public static Tencent mTencent;

	// Read from the intent extra "INTENTKEY_TO_SHARE_POJO"; it fills the share fields and is
	// passed whole to DownloadImageTask and DetailDBManager.
	private DetailDBpojo pojo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		initUI(savedInstanceState);
	}

	/**
	 * 初始化界面
	 * @param savedInstanceState
	 */
	private void initUI(Bundle savedInstanceState)
	{
		// The caller must supply this extra, because pojo's getters are called below without a
		// null check.
		this.pojo = (DetailDBpojo) this.getIntent()
				.getSerializableExtra("INTENTKEY_TO_SHARE_POJO");

		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.relativeLayout_close);
		rl_back.setOnClickListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.btn_cancelshare);
		iv_back.setOnClickListener(this);
		TextView tv_share1,tv_share2,tv_share3,tv_share4,tv_share5,tv_share6;
		tv_share1 = (TextView) findViewById(R.id.tv_share_1);
		tv_share2 = (TextView) findViewById(R.id.tv_share_2);
		tv_share3 = (TextView) findViewById(R.id.tv_share_3);
		tv_share4 = (TextView) findViewById(R.id.tv_share_4);
		tv_share5 = (TextView) findViewById(R.id.tv_share_5);
		tv_share6 = (TextView) findViewById(R.id.tv_share_6);
		tv_share1.setOnClickListener(this);
		tv_share2.setOnClickListener(this);
		tv_share3.setOnClickListener(this);
		tv_share4.setOnClickListener(this);
		tv_share5.setOnClickListener(this);
		tv_share6.setOnClickListener(this);
		
		//确定是否显示收藏，未传入"NOFAV"时显示，传入时隐藏
		String flag=getIntent().getStringExtra("NOFAV");
		
		// INVISIBLE rather than GONE keeps the favourites button's space, so the other five
		// buttons keep their positions.
		if (flag==null) {
			tv_share6.setVisibility(View.VISIBLE);
		}
		else {
			tv_share6.setVisibility(View.INVISIBLE);
		}
		
		
		/** 获取分享需要的字段 */
		this.shareurl = pojo.getUrl();
		this.title = pojo.getTitle();
		this.subtitle = pojo.getDescription();
		this.url = pojo.getThumb();

		
		/** 微信初始化 */
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		/* 没有可用的图片地址时使用默认分享图片 */
		if (this.url == null || this.url.equals("")||url.equals("http://www.sample-site.example/style/images/app/error.png"))
		{
			// This is the only place bitmap is set, so with a real thumbnail URL it stays null and
			// the share clicks download the image instead; for example, an empty thumb sends the
			// bundled drawable straight away.
			this.bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.tohshare);
		}
		
		/** 分享至新浪微博初始化 */
		this.mWeiboShareAPI = WeiboShareSDK
				.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		this.mWeiboShareAPI.registerApp();
		// A restored activity may have been relaunched with a Weibo result in its original intent,
		// so it is handled here; fresh results arrive through onNewIntent.
		if (savedInstanceState != null)
		{
			this.mWeiboShareAPI.handleWeiboResponse(this.getIntent(), this);
		}
		
		/** 分享至QQ或QQ空间初始化 */
		if (mTencent == null)
		{
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		

	}


	/**
	 * QQ回调接口
	 */
	IUiListener qqShareListener = new IUiListener()
	{
		// The same listener serves both the QQ and the Qzone shares, and each of its callbacks
		// only reports the outcome through QQUtil.toastMessage.
		@Override
		public void onCancel()
		{
			QQUtil.toastMessage(ShareActivity.this, "onCancel ");
		}

		@Override
		public void onComplete(Object response)
		{
			QQUtil.toastMessage(ShareActivity.this, "onComplete: "
					+ response.toString());

		}

		@Override
		public void onError(UiError e)
		{
			QQUtil.toastMessage(ShareActivity.this, "onError: "
					+ e.errorMessage, "e");
		}

	};

	/**
	 * 调用QQ分享
	 */
	private void doShareToQQ(final Bundle params)
	{
		// QQ分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable()
		{

			@Override
			public void run()
			{
				// Checked inside run because onDestroy can null the static instance before the
				// posted runnable executes.
				if (mTencent != null)
				{
					mTencent
							.shareToQQ(ShareActivity.this, params, qqShareListener);

				}
			}

		});

	}

	/**
	 * 调用QZone分享
	 */
	private void doShareToQzone(final Bundle params)
	{
		// QQ分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable()
		{

			@Override
			public void run()
			{
				// Same late null check as the QQ path, for the same reason.
				if (mTencent != null)
				{
					mTencent.shareToQzone(ShareActivity.this, params,
							qqShareListener);
				}
			}

		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// This releases the shared static instance and drops it, so a later share screen creates
		// its own.
		if (mTencent != null)
			mTencent.releaseResource();
		mTencent = null;
	}

	/**
	 * 检测是否已经安装微信
	 */
	private boolean isWXAppInstalledAndSupported()
	{
		// Both conditions must hold, so an installed but outdated WeChat also leads to the "not
		// installed" toast in onClick.
		return this.api.isWXAppInstalled() && this.api.isWXAppSupportAPI();
	}

	/**
	 * 为分享请求命名
	 * 
	 * @param type 请求类型前缀，如 "webpage"
	 */
	private String buildTransaction(final String type)
	{
		// The transaction tag is the type followed by the current milliseconds, e.g. "webpage"
		// with 123456 gives "webpage123456"; a null type gives only the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 给微信发消息
	 */
	private void sendToWeChat(Bitmap b)
	{
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareurl;
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = subtitle;
		
		// The local variable shadows the field; only the 90x90 scaled copy becomes thumbData, and
		// the passed-in bitmap is left unchanged.
		Bitmap bitmap = Bitmap.createScaledBitmap(b, 90, 90, true);
		msg.thumbData = Util.bmpToByteArray(bitmap, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;

		if (this.turnWeChat)
			req.scene = SendMessageToWX.Req.WXSceneSession;
		else
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	@Override
	public void onClick(View v)
	{
		// 点击过快时过滤掉，避免重复创建activity
		if (!OrgUtils.isFastDoubleClick())
		{
			// Loaded on every accepted click and played on the tapped view after the switch,
			// including the close buttons that have just called finish().
			final Animation shake = AnimationUtils.loadAnimation(ShareActivity.this,
					R.anim.shake);
			switch (v.getId())
			{
				case R.id.tv_share_1:
				{
					this.turnWeChat = false;
					if (isWXAppInstalledAndSupported())
					{
					Log.e("todo", ""+bitmap);
					if (bitmap != null)
					{
						sendToWeChat(bitmap);
					}
					else
					{
						// With no preset bitmap, the thumbnail URL goes to DownloadImageTask
						// together with the scene flag and the WeChat api.
						DownloadImageTask diTask=new DownloadImageTask(this, pojo, turnWeChat,api);
						diTask.execute(this.url);
					}
					} else
					{
						Toast.makeText(
								ShareActivity.this,
								"检测到你未安装微信或微信版本太低，无法分享",
								Toast.LENGTH_SHORT
								).show();
					}
					break;
				}
				case R.id.tv_share_2:
				{
					// Identical to the timeline case except that the flag selects the chat session
					// scene.
					this.turnWeChat = true;
					if (this.isWXAppInstalledAndSupported())
					{
						if (bitmap != null)
						{
							sendToWeChat(bitmap);
						}
						else
						{
							DownloadImageTask diTask=new DownloadImageTask(this, pojo, turnWeChat,api);
							diTask.execute(this.url);

						}
					}
					else
					{
						Toast.makeText(
								ShareActivity.this,
								"检测到你未安装微信或微信版本太低，无法分享",
								Toast.LENGTH_SHORT
								).show();
					}
					break;
				}
				case R.id.tv_share_3:
				{
					/** 分享到新浪微博 */
					if (bitmap != null)
					{
						sendMessage(bitmap);
					}
					else{
					//获取bitmap后才发送
				   		DownloadImageTask diTask=new DownloadImageTask(this, pojo, true, mWeiboShareAPI);
				  		diTask.execute(this.url);
					  }
					
					break;
				}
				case R.id.tv_share_4:
				{
					/** 分享到QQ空间 */
					final Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("title", title);
					params.putString("summary", subtitle);
					params.putString("targetUrl", shareurl);
					// Qzone takes a list of image URLs, so the single thumbnail is wrapped; the QQ
					// path sends it as a plain string, and neither uses the default-bitmap
					// fallback.
					final ArrayList<String> imgList = new ArrayList<String>();
					imgList.add(url);

					params.putStringArrayList("imageUrl", imgList);
					doShareToQzone(params);
					break;
				}
				case R.id.tv_share_5:
				{
					/** 分享到QQ */

					final Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("targetUrl", shareurl);
					params.putString("title", title);
					params.putString("summary", subtitle);
					params.putString("imageUrl", url);
					params.putString("appName",
							getString(R.string.app_name));

					doShareToQQ(params);
					break;
				}
				
				case R.id.tv_share_6:{
					
					// Checking first keeps the same article from being stored twice.
					boolean hasFavor= DetailDBManager.hasFavor(pojo);	
					
					if(hasFavor)
					{
						ToastUtils.showToast(ShareActivity.this, "已经收藏\n可以到收藏界面进行管理");
						
					}else
					{
						DetailDBManager.addFavor(pojo);	
						ToastUtils.showToast(ShareActivity.this, "收藏成功");
						
					}
							
					break;
				}
			
				
				case R.id.btn_cancelshare:
				{
					finish();
					overridePendingTransition(R.anim.close_enter,
							R.anim.close_exit);
					break;
				}
				// Tapping the background area closes the panel with the same exit animation as the
				// cancel button.
				case R.id.relativeLayout_close:
				{
					finish();
					overridePendingTransition(R.anim.close_enter,
							R.anim.close_exit);
					break;
				}
			}
			v.startAnimation(shake);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		try
		{
			// Any exception from the Weibo SDK is swallowed, so an unrelated new intent leaves the
			// activity running.
			this.mWeiboShareAPI.handleWeiboResponse(intent, this);
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onResponse(final BaseResponse baseResp)
	{
		switch (baseResp.errCode)
		{
			// 分享成功
			case 0:
			{
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_success,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// 分享取消
			case 1:
			{
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// 分享失败
			case 2:
			{
				Toast.makeText(
						this,
						this.getString(R.string.weibosdk_demo_toast_share_failed)
								+ "Error Message: " + baseResp.errMsg,
								Toast.LENGTH_SHORT
						).show();
				break;
			}
			// Result codes other than 0, 1 and 2 show nothing.
			default:
				break;
		}
	}

	private void sendMessage(final Bitmap bitmap)
	{
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// The post text is only the title; the image and the web-page thumbnail both use the same
		// bitmap.
		weiboMessage.textObject = this.getTextObj();
		weiboMessage.imageObject = this.getImageObj(bitmap);
		weiboMessage.mediaObject = this.getWebpageObj(bitmap);

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(this.getApplicationContext());
		// When no token is stored an empty string is passed; onComplete saves any token the SDK
		// returns, so later shares read it from AccessTokenKeeper.
		String token = "";
		if (accessToken != null)
		{
			token = accessToken.getToken();
		}

		this.mWeiboShareAPI.sendRequest(ShareActivity.this, request, authInfo,
				token, new WeiboAuthListener()
				{

					@Override
					public void onWeiboException(final WeiboException exception)
					{
					}

					@Override
					public void onComplete(final Bundle bundle)
					{
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						AccessTokenKeeper.writeAccessToken(
								ShareActivity.this.getApplicationContext(), newToken);
					}

					@Override
					public void onCancel()
					{
					}
				});

	}

	private ImageObject getImageObj(final Bitmap bitmap)
	{
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	private WebpageObject getWebpageObj(final Bitmap bitmap)
	{
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID is made for each share; title and description stay empty, and the visible
		// text comes from the text object.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "";
		mediaObject.description = "";

		// 设置 Bitmap 类型的图片到网页对象里

		mediaObject.setThumbImage(bitmap);

		mediaObject.actionUrl = this.shareurl;
		mediaObject.defaultText = "Webpage-历史上的今天";
		return mediaObject;
	}

	private TextObject getTextObj()
	{
		TextObject textObject = new TextObject();
		textObject.text = this.title;
		return textObject;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data)
	{
		// Results are forwarded to Tencent only when data is present, and any exception thrown
		// while forwarding is ignored.
		if (data != null)
		{
			try
			{
				mTencent.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e)
			{
			}
		}
	}
}
