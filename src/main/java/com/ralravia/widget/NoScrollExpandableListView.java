/*
 * ExpandableListView that sizes itself to show every row instead of scrolling, for use inside
 * another scrolling view.
 */
package com.ralravia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 不滚动、展开全部内容的ExpandableListView，用于嵌套在滚动视图中
 */
public class NoScrollExpandableListView extends ExpandableListView {

	public NoScrollExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST limit of Integer.MAX_VALUE >> 2 still fits in the size bits of a MeasureSpec,
		// which the top two mode bits would cut from a full MAX_VALUE.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
