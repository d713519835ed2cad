package com.dorrolin.imgutil;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	// the bitmap as PNG bytes (a share thumbnail)
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
