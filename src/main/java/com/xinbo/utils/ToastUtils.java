/*
 * Shows a toast with the given text, either short by default or for a given Toast duration.
 */
package com.xinbo.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context ctx, String text) {
		showToast(ctx, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context ctx, String text, int duration) {
		Toast.makeText(ctx, text, duration).show();
	}
}
