/*
 * Rebuilds the image matrix each time the view gets new bounds, because the scale depends on the
 * frame size. Drawables without a positive intrinsic size keep the previous matrix.
 */
package com.dorrolin.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Fills its frame with the image, cropping the bottom and the sides: the top centre stays. */
public class CenterTopImageView extends ImageView {

	public CenterTopImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// The larger ratio wins so that both axes cover the frame. For example, a 200x100
			// image in a 100x100 frame gets max(0.5, 1) = 1, and the translation below shifts it
			// by (100 - 200) / 2 = -50.
			float scale = Math.max((r - l) / (float) d.getIntrinsicWidth(),
					(b - t) / (float) d.getIntrinsicHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(((r - l) - d.getIntrinsicWidth() * scale) / 2, 0);
			setImageMatrix(matrix);
		}
		return super.setFrame(l, t, r, b);
	}
}
