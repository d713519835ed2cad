/*
 * Places a drawable resource above a TextView's text.
 */
package com.xinbo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class TextViewUtils {

	// the drawable above the text
	public static void setTextDrawable(Context ctx, int drawableId, TextView tv) {
		Drawable drawable = ctx.getResources().getDrawable(drawableId);
		// setCompoundDrawables draws with the drawable's own bounds, which start empty, so they
		// are set to its intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tv.setCompoundDrawables(null, drawable, null, null);
	}
}
