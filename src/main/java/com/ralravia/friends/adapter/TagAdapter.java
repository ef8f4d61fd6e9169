/*
 * Turns a list of tag labels into TextView rows that show each label's name.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.friends.domain.TagLabel;
import com.ralravia.wm.R;

import java.util.List;

/**
 * 成长路标签
 */
public class TagAdapter extends BaseAdapter {
	private Context mContext;
	private List<TagLabel> mDataList;

	public TagAdapter(Context context, List<TagLabel> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return mDataList.size();
	}

	@Override
	public TagLabel getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is inflated on every call and convertView is not reused. The layout's
		// root must be a TextView for the cast to hold.
		TextView tag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_item, parent, false);
		tag.setText(mDataList.get(position).getName());
		return tag;
	}
}
