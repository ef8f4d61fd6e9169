/*
 * Implements Pullable for a ScrollView from its scroll position, with each direction gated by a
 * flag.
 */
package com.ralravia.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的ScrollView：到顶时可下拉，到底时可上拉
 */
public class PullableScrollView extends ScrollView implements Pullable {
	private boolean canPullDown = true;
	private boolean canPullUp = true;

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanPullDown(boolean canPullDown) {
		this.canPullDown = canPullDown;
	}

	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}

	@Override
	public boolean canPullDown() {
		return canPullDown && getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// At the bottom once scrollY reaches the child height minus the view height; a 1500px
		// child in a 1000px view is there from scrollY 500, and content shorter than the view
		// gives a negative limit, so it counts as bottom at once.
		return canPullUp && (getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight());
	}
}
