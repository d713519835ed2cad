package com.dorrolin.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/** Messages of the QQ share callbacks. */
public class QQUtil {

	public static void toastMessage(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	// type "e": an error, logged as well
	public static void toastMessage(Activity activity, String message, String type) {
		if ("e".equals(type)) {
			Log.e("QQ", message);
		}
		toastMessage(activity, message);
	}
}
