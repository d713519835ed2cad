/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served by any registry): sign-in and share are outside services, so it answers as on a phone without Weibo. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	public Bitmap image;

	public void setImageObject(Bitmap bitmap) {
		image = bitmap;
	}
}
