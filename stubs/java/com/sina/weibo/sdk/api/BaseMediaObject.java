/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served by any registry): sign-in and share are outside services, so it answers as on a phone without Weibo. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public Bitmap thumb;

	public void setThumbImage(Bitmap bitmap) {
		thumb = bitmap;
	}
}
