/*
 * Passes each scroll change to the listener as onScrollChanged, then onScrolling. Each change also
 * restarts a 100 ms timer whose Runnable calls onScrollStopped, so the stop is reported once, and
 * only after a pause of that length.
 */
package com.dorrolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** A ScrollView that reports its scrolling and, 100 ms after the last move, that it stopped. */
public class ScrollViewX extends ScrollView {

	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);

		void onScrollStopped();

		void onScrolling();
	}

	private OnScrollListener onScrollListener;

	private final Runnable stopped = new Runnable() {
		@Override
		public void run() {
			if (onScrollListener != null) {
				onScrollListener.onScrollStopped();
			}
		}
	};

	public ScrollViewX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	// the end of the content is in view
	public boolean isAtBottom() {
		View child = getChildAt(0);
		// Also true with no child, or with a child shorter than the view. For example, scrollY 400
		// plus height 600 against a 1000 px child counts as the bottom.
		return child == null || getScrollY() + getHeight() >= child.getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t, oldl, oldt);
			onScrollListener.onScrolling();
		}
		removeCallbacks(stopped);
		postDelayed(stopped, 100);
	}
}
