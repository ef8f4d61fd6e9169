/*
 * Implements Pullable by reporting whether the list is at its top or bottom edge, with each
 * direction also gated by a flag the owner can switch off.
 */
package com.ralravia.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新、上拉加载的ExpandableListView：到顶时可下拉，到底时可上拉
 */
public class PullableExpandableListView extends ExpandableListView implements Pullable {
	private boolean canPullDown = true;
	private boolean canPullUp = true;

	public PullableExpandableListView(Context context, AttributeSet attrs) {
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
		// Top means the first item is visible and its top is not above the list's top edge; an
		// empty list counts as being at both ends.
		return canPullDown && (getCount() == 0 || getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0));
	}

	@Override
	public boolean canPullUp() {
		// Bottom means the last item is visible and its bottom edge lies within the view's height.
		return canPullUp && (getCount() == 0 || getLastVisiblePosition() == getCount() - 1
				&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight()));
	}
}
