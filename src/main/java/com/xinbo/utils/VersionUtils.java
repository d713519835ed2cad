/*
 * Reads the app's own versionCode from the package manager and returns 0 if its package is not
 * found.
 */
package com.xinbo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

	// the manifest's versionCode
	public static int getCurrVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
