/*
 * Vertical LinearLayout that shows a three-row window of adapter items centred on currentItem,
 * with the neighbouring rows dimmed. Every change of adapter or current item removes all rows and
 * asks the adapter for new ones, and a row outside the item range is filled with the adapter's
 * empty item. Tapping a row notifies click listeners and then makes that row current, which
 * notifies change listeners with the old and new index.
 */
package com.ralravia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralravia.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示当前项及其上下各一项，点击上下项即滚动到该项
 */
public class WheelView extends LinearLayout {
	private static final int VISIBLE_ITEMS = 3;
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		// A new adapter always resets the selection to the first item without notifying change
		// listeners.
		currentItem = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Out-of-range indexes and the current index are ignored, so tapping the centre row or a
		// blank row fires no change.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// VISIBLE_ITEMS / 2 is 1, so the window runs from current-1 to current+1. Example:
		// currentItem 0 of 5 gives indexes -1, 0 and 1, and -1 becomes an empty placeholder row.
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			final int index = i;
			// Passing null as convertView makes the adapter build a fresh view each time.
			View item = index >= 0 && index < viewAdapter.getItemsCount() ? viewAdapter.getItem(index, null, this)
					: viewAdapter.getEmptyItem(null, this);
			// The current row is fully opaque and its neighbours are at 0.4.
			item.setAlpha(index == currentItem ? 1f : 0.4f);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (OnWheelClickedListener listener : clickingListeners) {
						// Click listeners receive the raw index, which is -1 or the item count for
						// a blank row.
						listener.onItemClicked(WheelView.this, index);
					}
					setCurrentItem(index);
				}
			});
			addView(item);
		}
	}
}
