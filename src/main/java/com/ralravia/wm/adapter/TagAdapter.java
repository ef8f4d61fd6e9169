/*
 * Supplies one inflated text tag for each string in a list that it holds by reference, so
 * setLabels also changes the contents of the caller's list.
 */
package com.ralravia.wm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.wm.R;

import java.util.Arrays;
import java.util.List;

/**
 * 流式标签的文字标签
 */
public class TagAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mDataList;

	public TagAdapter(Context context, List<String> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	/** 设置标签文字 */
	public void setLabels(String[] labels) {
		// Clears and refills the list in place; nothing here calls notifyDataSetChanged, so the
		// view refreshes only when the caller notifies it.
		mDataList.clear();
		mDataList.addAll(Arrays.asList(labels));
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new tag on every call; convertView is not reused.
		TextView tag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_item, parent, false);
		tag.setText(mDataList.get(position));
		return tag;
	}
}
