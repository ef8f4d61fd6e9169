/*
 * Group list with three fixed rows ahead of the groups: the title, new group chat and public
 * groups. Positions 0 to 2 are the fixed rows, and a position p of 3 or more shows group p-3, so
 * click handlers must apply the same offset.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.chat.domain.ChatGroup;
import com.ralravia.wm.R;

import java.util.List;

/**
 * 我的群组：前三行是标题、新建群聊、公开群，其后是各个群
 */
public class MyGroupAdapter extends ArrayAdapter<ChatGroup> {
	private static final String[] FIXED_ROWS = { "我的群组", "新建群聊", "公开群" };

	public MyGroupAdapter(Context context, int resource, List<ChatGroup> groups) {
		super(context, resource, groups);
	}

	@Override
	public int getCount() {
		return super.getCount() + FIXED_ROWS.length;
	}

	/** 标题行不可点 */
	@Override
	public boolean isEnabled(int position) {
		// Only position 0, the title, is disabled; the two action rows stay clickable.
		return position != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_group, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		if (position < FIXED_ROWS.length) {
			name.setText(FIXED_ROWS[position]);
			// Row 1 gets the add icon; the title and public-group rows get the group icon.
			avatar.setImageResource(position == 1 ? R.drawable.smiley_add_btn_nor : R.drawable.groups_icon);
		} else {
			// getItem is the base method and indexes the group list directly, so it needs the
			// offset. With two groups, positions 3 and 4 map to groups 0 and 1.
			name.setText(getItem(position - FIXED_ROWS.length).getName());
			avatar.setImageResource(R.drawable.groups_icon);
		}
		return convertView;
	}
}
