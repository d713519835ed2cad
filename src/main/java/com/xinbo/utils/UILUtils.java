/*
 * Loads images into ImageViews with Universal Image Loader, initialising its singleton on first
 * use from the view's application context. Memory caching is always on, and disk caching is added
 * on request.
 */
package com.xinbo.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UILUtils {

	/**
	 * Both option sets are built once and shared by every call.
	 */
	private static final DisplayImageOptions MEMORY = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();
	private static final DisplayImageOptions MEMORY_AND_DISK = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static void displayImage(String url, ImageView iv) {
		displayImage(url, iv, false);
	}

	// cacheOnDisk: images that come back often (icons, portraits, banners) are kept on disk as well
	public static void displayImage(String url, ImageView iv, boolean cacheOnDisk) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// The default configuration is applied only the first time; later calls reuse it,
			// whatever view they pass.
			loader.init(ImageLoaderConfiguration.createDefault(iv.getContext().getApplicationContext()));
		}
		loader.displayImage(url, iv, cacheOnDisk ? MEMORY_AND_DISK : MEMORY);
	}
}
