package com.dorrolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrolin.utils.AutoListView;

/**
 * An AutoListView (the next page at the end) that also refreshes: pulled down from its top and
 * let go far enough, it calls its OnRefreshListener and shows "refreshing" until onRefreshComplete.
 */
public class PTRListView extends AutoListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private final TextView header;
	private final int pullDistance;
	private float startY = -1;
	private boolean ready;
	private boolean refreshing;

	public PTRListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(View.GONE);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	// seen before the rows, so that a pull that starts on a clickable header counts too
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 && !refreshing ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY >= 0 && ev.getY() > startY) {
					float pulled = ev.getY() - startY;
					ready = pulled >= pullDistance;
					header.setPadding(0, (int) Math.min(pulled / 2, pullDistance), 0, 0);
					header.setText(ready ? "松开刷新" : "下拉刷新");
					header.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (startY >= 0 && ready && onRefreshListener != null) {
					refreshing = true;
					header.setPadding(0, 0, 0, 0);
					header.setText("正在刷新…");
					onRefreshListener.onRefresh();
				} else if (!refreshing) {
					header.setVisibility(View.GONE);
				}
				startY = -1;
				ready = false;
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
