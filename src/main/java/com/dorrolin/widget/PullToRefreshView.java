/*
 * Takes over a downward drag once it passes the touch slop while the second child has not
 * scrolled. From then on onTouchEvent handles the gesture: the drag length against a 60 dp
 * threshold picks the header prompt and, on release, decides whether the listener is called. The
 * refreshing flag is set on release and cleared only by onHeaderRefreshComplete, and it blocks new
 * pulls meanwhile. The header is inserted as child 0, so the wrapped content must be child 1.
 */
package com.dorrolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around a scroll view: pulled down while its content is at the top and let go
 * far enough, it calls its OnHeaderRefreshListener and shows "refreshing" (and the time of the last
 * update) until onHeaderRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private final TextView header;
	/**
	 * Drag length in pixels that a release must reach to start a refresh: 60 dp scaled by display
	 * density, so 180 px at density 3.
	 */
	private final int pullDistance;
	private final int touchSlop;
	private CharSequence lastUpdated;
	/**
	 * Y of the last ACTION_DOWN, recorded in both onInterceptTouchEvent and onTouchEvent since the
	 * down may reach either one.
	 */
	private float startY;
	private boolean ready;
	private boolean refreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(View.GONE);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	private void showHeader(String state) {
		// With a last-update time the header shows two lines: the state, then the time.
		header.setText(lastUpdated == null ? state : state + "\n" + lastUpdated);
		header.setVisibility(View.VISIBLE);
	}

	private boolean contentAtTop() {
		View content = getChildAt(1);
		// Without a content child the layout counts as at the top, so a pull is allowed.
		return content == null || content.getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return !refreshing && ev.getY() - startY > touchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!refreshing) {
					// Measured from the down's Y rather than from where interception began, so the
					// slop already dragged counts towards the 60 dp.
					ready = ev.getY() - startY >= pullDistance;
					showHeader(ready ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (ready && onHeaderRefreshListener != null) {
					refreshing = true;
					showHeader("正在刷新…");
					onHeaderRefreshListener.onHeaderRefresh(this);
				} else if (!refreshing) {
					header.setVisibility(View.GONE);
				}
				ready = false;
				break;
			default:
				break;
		}
		return true;
	}
}
