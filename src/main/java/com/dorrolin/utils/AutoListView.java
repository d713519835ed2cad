package com.dorrolin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list that asks its OnLoadListener for the next page when its end comes into view. The caller
 * reports each page with setResultSize (a full page of 20 rows means there may be more) and
 * onLoadComplete; the footer tells "loading more", "all loaded" or "no data".
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private static final int PAGE_SIZE = 20;

	private OnLoadListener onLoadListener;
	private boolean isLoading;
	// nothing more to load until a full page is reported
	private boolean isLoadFull = true;
	private final ProgressBar loading;
	private final TextView footerText;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		footer.setPadding(pad, pad, pad, pad);
		loading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		loading.setVisibility(View.GONE);
		footer.addView(loading);
		footerText = new TextView(context);
		footerText.setPadding(pad, 0, 0, 0);
		footer.addView(footerText);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void onLoadComplete() {
		isLoading = false;
	}

	public void setResultSize(int resultSize) {
		if (resultSize == 0) {
			isLoadFull = true;
			loading.setVisibility(View.GONE);
			footerText.setText("暂无数据");
		} else if (resultSize > 0 && resultSize < PAGE_SIZE) {
			isLoadFull = true;
			loading.setVisibility(View.GONE);
			footerText.setText("已全部加载");
		} else if (resultSize == PAGE_SIZE) {
			isLoadFull = false;
			loading.setVisibility(View.VISIBLE);
			footerText.setText("加载更多…");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (onLoadListener != null && !isLoading && !isLoadFull
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
