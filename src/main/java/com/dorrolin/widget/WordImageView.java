package com.dorrolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button whose art is a placeholder of one plain shape: it writes its contentDescription
 * over the shape, so that a user can tell what it does. The word takes the view's
 * android:textColor and android:textSize.
 */
public class WordImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.textSize, android.R.attr.textColor });
		paint.setTextSize(a.getDimension(0, 14 * getResources().getDisplayMetrics().scaledDensity));
		paint.setColor(a.getColor(1, Color.WHITE));
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word != null) {
			Paint.FontMetrics metrics = paint.getFontMetrics();
			canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - metrics.ascent - metrics.descent) / 2f, paint);
		}
	}
}
