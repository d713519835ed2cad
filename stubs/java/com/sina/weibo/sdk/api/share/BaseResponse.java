/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served by any registry): sign-in and share are outside services, so it answers as on a phone without Weibo. 0 success, 1 cancelled, 2 failed. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
