/*
 * Vertical container that puts a header tip above and a footer tip below a Pullable child and
 * turns a finished vertical drag into refresh or load-more calls on the listener. Nothing moves
 * during the drag; the decision is made once on finger-up from the distance since finger-down.
 * state blocks new gestures until refreshFinish or loadmoreFinish puts it back to INIT, so the
 * listener must call one of them after each onRefresh or onLoadMore.
 */
package com.ralravia.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：内容是一个实现Pullable的视图，下拉超过一定距离刷新，上拉超过一定距离加载更多
 */
public class PullToRefreshLayout extends LinearLayout {
	/** 刷新或加载成功 */
	public static final int SUCCEED = 0;
	/** 刷新或加载失败 */
	public static final int FAIL = 1;
	/** 触发刷新或加载的拉动距离 */
	private static final float PULL_DISTANCE = 100;

	/**
	 * INIT accepts gestures; REFRESHING and LOADING mean a request is running and gestures are
	 * ignored.
	 */
	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	private int state = INIT;
	private float downY;
	/**
	 * Both flags are captured at finger-down, so a pull counts only if the edge was reached before
	 * the drag started.
	 */
	private boolean downCanPullDown;
	private boolean downCanPullUp;
	private OnRefreshListener mListener;
	private TextView headView;
	private TextView loadmoreView;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Both tips start hidden and get their text only from show().
		headView = tip(context);
		loadmoreView = tip(context);
	}

	private TextView tip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setVisibility(View.GONE);
		return tip;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The tips are added here, after the XML children, so the header lands at index 0 and the
		// footer last; a layout built in code without inflation never gets them.
		addView(headView, 0);
		addView(loadmoreView);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * The first child that implements Pullable; with none, gestures never trigger anything.
	 */
	private Pullable pullable() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				return (Pullable) getChildAt(i);
			}
		}
		return null;
	}

	/** 自动刷新：先显示刷新头，随后（界面建好之后）触发刷新 */
	public void autoRefresh() {
		// State is set before the post, so gestures are ignored while the delayed onRefresh is
		// pending.
		state = REFRESHING;
		show(headView, "正在刷新...");
		post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onRefresh(PullToRefreshLayout.this);
				}
			}
		});
	}

	/** 刷新结束 */
	public void refreshFinish(int refreshResult) {
		// Resets to INIT whichever action ran; success hides the tip, failure leaves its text
		// visible until the next show().
		state = INIT;
		show(headView, refreshResult == SUCCEED ? null : "刷新失败");
	}

	/** 加载结束 */
	public void loadmoreFinish(int refreshResult) {
		// Same as refreshFinish but for the footer tip.
		state = INIT;
		show(loadmoreView, refreshResult == SUCCEED ? null : "加载失败");
	}

	private void show(TextView tip, String text) {
		tip.setText(text);
		// A null text both clears and hides the tip.
		tip.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Pullable pullable = pullable();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downCanPullDown = pullable != null && pullable.canPullDown();
			downCanPullUp = pullable != null && pullable.canPullUp();
			break;
		case MotionEvent.ACTION_UP:
			// Distance is measured in pixels from the finger-down point, with positive values
			// meaning a drag downward.
			float distance = ev.getY() - downY;
			if (state == INIT && mListener != null && pullable != null) {
				// A refresh needs more than 100 pixels downward and the child at its top both at
				// finger-down and now, e.g. down at 50 and up at 200 gives 150.
				if (distance > PULL_DISTANCE && downCanPullDown && pullable.canPullDown()) {
					state = REFRESHING;
					show(headView, "正在刷新...");
					mListener.onRefresh(this);
				} else if (distance < -PULL_DISTANCE && downCanPullUp && pullable.canPullUp()) {
					state = LOADING;
					show(loadmoreView, "正在加载...");
					mListener.onLoadMore(this);
				}
			}
			break;
		}
		// Every event still goes on to the children, so the list scrolls normally during the
		// gesture.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 刷新加载回调接口
	 */
	public interface OnRefreshListener {
		/** 刷新操作 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 加载操作 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
