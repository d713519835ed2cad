/* Stand-in for the QQ share SDK (com.tencent.tauth, not served by any registry): share is an outside service, so it answers as on a phone without QQ. */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {

	private ThreadManager() {
	}

	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
