/*
 * Supplies WheelView rows as centred 18sp TextViews, one per string in a fixed array. getItem
 * styles its row through getEmptyItem and then sets the text, so item rows and empty rows look
 * alike.
 */
package com.ralravia.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器，内容不变，无需观察者
 */
public class ArrayWheelAdapter implements WheelViewAdapter {
	private Context context;
	private String[] items;

	public ArrayWheelAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = (TextView) getEmptyItem(convertView, parent);
		// index must lie within the array.
		view.setText(items[index]);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// convertView is reused only when it is a TextView; WheelView passes null, so a new view
		// is built each time.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setPadding(0, 10, 0, 10);
		return view;
	}

	/**
	 * Observer calls do nothing because the array reference is never replaced after construction.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
