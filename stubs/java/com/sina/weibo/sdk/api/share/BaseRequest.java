/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served by any registry): sign-in and share are outside services, so it answers as on a phone without Weibo. */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
