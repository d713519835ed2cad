/*
 * Reads and writes four user settings in the private preferences file toh_settings. Each read
 * returns its default when the key is absent, and each write commits synchronously. The defaults
 * are: guide shown, push on, night mode off, text size 正常.
 */
package com.dorrolin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's settings. */
public class SpUtils {

	/**
	 * Fetched on every call; the platform caches the preferences object per file name, so repeated
	 * calls share one instance.
	 */
	private static SharedPreferences sp(Context ctx) {
		return ctx.getSharedPreferences("toh_settings", Context.MODE_PRIVATE);
	}

	// the article's gesture guide, shown once
	public static boolean readGuide4D(Context ctx) {
		return sp(ctx).getBoolean("guide4D", true);
	}

	public static void writeGuide4D(Context ctx, boolean show) {
		// Writing false keeps the guide from showing again, because later reads return false
		// instead of the default true.
		sp(ctx).edit().putBoolean("guide4D", show).commit();
	}

	// the article's text size: "较小", "正常" or "较大"
	public static String readWebTvSize(Context ctx) {
		return sp(ctx).getString("webTvSize", "正常");
	}

	public static void writeWebTvSize(Context ctx, String size) {
		sp(ctx).edit().putString("webTvSize", size).commit();
	}

	public static boolean readPush(Context ctx) {
		return sp(ctx).getBoolean("push", true);
	}

	public static void writePush(Context ctx, boolean push) {
		sp(ctx).edit().putBoolean("push", push).commit();
	}

	public static boolean readNightMode(Context ctx) {
		return sp(ctx).getBoolean("nightMode", false);
	}

	public static void writeNightMode(Context ctx, boolean night) {
		sp(ctx).edit().putBoolean("nightMode", night).commit();
	}
}
