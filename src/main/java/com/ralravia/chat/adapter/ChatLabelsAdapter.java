/*
 * Adapts a list of ChatLabel objects for an adapter view, showing each label's e_value text in a
 * chat_item_label row.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.chat.domain.ChatLabel;
import com.ralravia.wm.R;

import java.util.ArrayList;

public class ChatLabelsAdapter extends BaseAdapter {

	private ArrayList<ChatLabel> labels;
	private Context ctx;
	
	
	public ChatLabelsAdapter(Context ctx, ArrayList<ChatLabel> labels) {
		this.ctx = ctx;
		this.labels = labels;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return labels == null ? 0 : labels.size();
	}

	@Override
	public ChatLabel getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is never reused.
		convertView = View.inflate(ctx, R.layout.chat_item_label, null);
		TextView btn_item = (TextView) convertView.findViewById(R.id.btn_item);
		btn_item.setText(getItem(position).getE_value());
		return convertView;
	}

}
