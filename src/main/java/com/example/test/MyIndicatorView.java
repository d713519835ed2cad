package com.example.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The dots under a pager: one per page, the current one follows the pager as it moves. */
public class MyIndicatorView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int number;
	private float position;

	public MyIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumber(int number) {
		this.number = number;
		invalidate();
	}

	// page (taken modulo the number of dots, for pagers that repeat their pages) plus the offset
	public void move(int page, float offset) {
		position = number == 0 ? 0 : page % number + offset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		float gap = radius * 4;
		float left = (getWidth() - gap * (number - 1)) / 2f;
		float y = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		for (int i = 0; i < number; i++) {
			canvas.drawCircle(left + gap * i, y, radius, paint);
		}
		if (number > 0) {
			paint.setColor(Color.RED);
			canvas.drawCircle(left + gap * position, y, radius, paint);
		}
	}
}
