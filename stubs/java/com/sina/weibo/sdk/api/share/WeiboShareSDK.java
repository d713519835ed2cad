/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served by any registry): sign-in and share are outside services, so it answers as on a phone without Weibo.
 * It keeps the last request it was handed and replies to the sending activity, as the SDK does, with
 * a new intent that handleWeiboResponse turns into a failed BaseResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public final class WeiboShareSDK {

	public static BaseRequest lastRequest;

	private static final String ERR_CODE = "weibo_resp_errcode";
	private static final String ERR_MSG = "weibo_resp_errmsg";

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(ERR_CODE, 2);
				response.errMsg = intent.getStringExtra(ERR_MSG);
				handler.onResponse(response);
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
					String token, WeiboAuthListener listener) {
				lastRequest = request;
				activity.startActivity(new Intent(activity, activity.getClass())
						.putExtra(ERR_CODE, 2).putExtra(ERR_MSG, "未安装微博客户端"));
				return false;
			}
		};
	}
}
