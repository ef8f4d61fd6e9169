/*
 * Binds a list of people to rows that each show an avatar and a name. The row at position 0 is
 * labeled "我" instead of using its bean's name.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.chat.utils.UserUtils;
import com.ralravia.friends.domain.ClassGrowthBean;
import com.ralravia.wm.R;

import java.util.List;

/**
 * 可查看成长路的人：头像与姓名，第一个是自己
 */
public class ClassGrowthAdapter extends BaseAdapter {
	private Context context;
	private List<ClassGrowthBean> list;

	public ClassGrowthAdapter(Context context, List<ClassGrowthBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, and getView is only asked for positions below this count,
		// so a null list never reaches the indexing below.
		return list == null ? 0 : list.size();
	}

	@Override
	public ClassGrowthBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered. A recycled row keeps its
			// layout, and its text and avatar are overwritten below.
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_item_classgrowth, parent, false);
		}
		// Position 0 always shows "我", even when its bean has a name set. Its avatar still comes
		// from that bean's logo.
		ClassGrowthBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(position == 0 ? "我" : bean.getName());
		UserUtils.setUserAvatar(context, bean.getLogo(), (ImageView) convertView.findViewById(R.id.avatar));
		return convertView;
	}
}
