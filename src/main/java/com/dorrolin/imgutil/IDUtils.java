package com.dorrolin.imgutil;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class IDUtils {

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// the folder of that name on the SD card when there is one, else in the app's cache
	public static File createFileDir(Context ctx, String name) {
		File dir = hasSdcard() ? new File(Environment.getExternalStorageDirectory(), name)
				: new File(ctx.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}
}
