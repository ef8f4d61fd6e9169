/*
 * ViewGroup that places views taken from a ListAdapter left to right and starts a new row when the
 * next view would overflow the width. Setting an adapter registers a DataSetObserver, and every
 * data change rebuilds all child views and clears the selection. onMeasure and onLayout perform
 * the same wrapping walk, so a change to one must be mirrored in the other. In single mode a tap
 * toggles that tag, deselects all others and reports the resulting selection to
 * OnTagSelectListener.
 */
package com.ralravia.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局：标签依次排列，一行放不下时换行；可点击，单选模式下点击即选中
 */
public class FlowTagLayout extends ViewGroup {
	/** 单选模式 */
	public static final int FLOW_TAG_CHECKED_SINGLE = 1;
	/**
	 * Defaults to 0, so taps report clicks but change no selection until FLOW_TAG_CHECKED_SINGLE
	 * is set.
	 */
	private int tagCheckMode;
	private ListAdapter mAdapter;
	private OnTagClickListener mOnTagClickListener;
	private OnTagSelectListener mOnTagSelectListener;
	/**
	 * Positions currently selected; it holds at most one, because only single mode writes to it
	 * and clears it first.
	 */
	private List<Integer> selected = new ArrayList<Integer>();

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadData();
		}
	};

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTagCheckedMode(int mode) {
		tagCheckMode = mode;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setOnTagSelectListener(OnTagSelectListener listener) {
		mOnTagSelectListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering the old adapter stops its later changes from rebuilding this layout.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(observer);
		}
		mAdapter = adapter;
		// adapter must be non-null, since it is dereferenced here.
		mAdapter.registerDataSetObserver(observer);
		reloadData();
	}

	private void reloadData() {
		// Every child is recreated with a null convertView, so nothing is recycled and any
		// previous selection is lost.
		removeAllViews();
		selected.clear();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Each listener captures its own position so it reports the right index.
			final int position = i;
			final View tag = mAdapter.getView(i, null, this);
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onItemClick(FlowTagLayout.this, tag, position);
					}
					if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
						// Computed before clearing: tapping the selected tag gives false and
						// leaves nothing selected, while tapping another tag gives true and moves
						// the selection to it.
						boolean select = !selected.contains(position);
						for (int j = 0; j < getChildCount(); j++) {
							getChildAt(j).setSelected(false);
						}
						selected.clear();
						if (select) {
							selected.add(position);
							tag.setSelected(true);
						}
						if (mOnTagSelectListener != null) {
							// A copy is passed, so changes the listener makes do not reach the
							// internal list.
							mOnTagSelectListener.onItemSelect(FlowTagLayout.this, new ArrayList<Integer>(selected));
						}
					}
				}
			});
			addView(tag);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width means no limit, so every tag stays on one row.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			maxWidth = Integer.MAX_VALUE;
		}
		int x = 0, y = 0, lineHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 test puts a tag wider than the row on a row by itself instead of leaving
			// an empty row before it. Example: with maxWidth 300 and tags 120, 120 and 100 wide,
			// the third would end at 340, so it moves to x=0 and y grows by the first row's
			// tallest tag.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth();
			width = Math.max(width, x);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// Height is the height of all finished rows plus the last row; resolveSize then fits both
		// dimensions to the parent's constraints.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + lineHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Wraps against the width actually granted, r - l; positions are relative to this
			// view.
			if (x > 0 && x + child.getMeasuredWidth() > r - l) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}

	/** 标签点击监听 */
	public interface OnTagClickListener {
		void onItemClick(FlowTagLayout parent, View view, int position);
	}

	/** 标签选中监听 */
	public interface OnTagSelectListener {
		void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
	}
}
