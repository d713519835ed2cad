/*
 * Stand-in for JPush (cn.jpush.android, not served by any registry): push is a service that commands
 * the device, so this only keeps whether push is stopped or resumed.
 */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

	private static boolean stopped;

	private JPushInterface() {
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}
}
