/*
 * ListView with a text header that shows refresh status and a clickable text footer that acts as a
 * load-more button. A downward drag longer than PULL_DISTANCE that ends while the first row is
 * visible fires OnRefreshListener, and a footer tap fires OnLoadMoreListener. The refreshing and
 * loading flags block repeat triggers until the owner calls onRefreshComplete or
 * onLoadMoreComplete, so one of these must follow every request, whether it succeeds or fails.
 */
package com.ralravia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、点击底部加载更多的ListView：第一行是刷新提示，最后一行是加载更多
 */
public class CustomListView extends ListView {
	/** 触发刷新的下拉距离 */
	private static final float PULL_DISTANCE = 100;
	private boolean canRefresh = true;
	private boolean canLoadMore = true;
	private boolean refreshing;
	private boolean loading;
	private float downY;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private TextView header, footer;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// Header and footer are added as not selectable, so they are not treated as list items;
		// the footer reacts only through its own click listener.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While loading is true, further taps do nothing, so only one load can run at a
				// time.
				if (canLoadMore && !loading && mLoadMoreListener != null) {
					loading = true;
					footer.setText("正在加载...");
					mLoadMoreListener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// GONE hides the footer entirely, so no tap can reach its listener.
		footer.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束 */
	public void onRefreshComplete() {
		refreshing = false;
		header.setText("");
	}

	/** 加载结束，还有更多 */
	public void onLoadMoreComplete() {
		onLoadMoreComplete(true);
	}

	/** 加载结束，hasMore为false时没有更多数据 */
	public void onLoadMoreComplete(boolean hasMore) {
		loading = false;
		// Only the text changes here; canLoadMore keeps its value, so the footer stays tappable.
		footer.setText(hasMore ? "加载更多" : "没有更多了");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The down position is saved so the drag distance can be measured at release.
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY > PULL_DISTANCE
				&& canRefresh && !refreshing && getFirstVisiblePosition() == 0 && mRefreshListener != null) {
			// Example: a down at y=50 and an up at y=180 give 130, more than 100, so a refresh
			// starts if the first row is visible; an up at 140 gives 90 and nothing happens. Moves
			// in between are not tracked.
			refreshing = true;
			header.setText("正在刷新...");
			mRefreshListener.onRefresh();
		}
		// The event is always passed on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多监听 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
