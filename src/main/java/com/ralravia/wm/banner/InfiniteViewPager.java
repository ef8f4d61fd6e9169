/*
 * A ViewPager that wraps any requested page index by the adapter count and opens on page 2 when an
 * adapter is set. Its touch handling keeps the parent from taking a mostly horizontal gesture and
 * hands it back once it turns mostly vertical.
 */
package com.ralravia.wm.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 无限循环viewpager
 */
public class InfiniteViewPager extends ViewPager {
	
	public InfiniteViewPager(Context context) {
		super(context);
	}

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Goes through the override below, so the start page is 2 modulo the count: 5 pages give
		// 2, 2 pages give 0, no pages give 0.
		setCurrentItem(2);
	}

	@Override
	public void setCurrentItem(int item) {
		// With an offset of 0 the page is item modulo the count, e.g. item 7 with 3 pages gives 1.
		super.setCurrentItem((getAdapter() == null || getAdapter().getCount() == 0) ? 0
				: getOffsetAmount() + (item % getAdapter().getCount()));
	}

	private int getOffsetAmount() {
		return 0;
	}

	float mDownX;
	float mDownY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();  //如果需要父容器拦击事件则getParent.requetDisallowInterceptTouchEvent(false);
			mDownY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:

			// Horizontal distance weighs ten times the vertical: 5 across and 40 down gives 50 >
			// 40, so the pager keeps the gesture; 3 across and 40 down gives 30 < 40 and the
			// parent may intercept.
			float moveX = event.getX();
			float moveY = event.getY();

			// 左右滑动
			if (Math.abs(moveX - mDownX) * 10 > Math.abs(moveY - mDownY)) {
				getParent().requestDisallowInterceptTouchEvent(true);

			} else {
				// 上下滑动
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	
		// banner单点事件
		public interface OnSingleTouchListener {
			public void onSingleTouch();
		}

		OnSingleTouchListener onSingleTouchListener;

		/**
		 * Forwards to the listener only when one has been set.
		 */
		public void onSingleTouch() {
			if (onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
		}

		public void setOnSingleTouchListener(
				OnSingleTouchListener onSingleTouchListener) {
			this.onSingleTouchListener = onSingleTouchListener;
		}
	}
