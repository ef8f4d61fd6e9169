/*
 * Feeds a grid with one cell per JZXXCategory and shows the category's icon resource and name. The
 * adapter keeps a reference to the list it is given rather than a copy, so the list's current
 * contents decide the count and the cells.
 */
package com.ralravia.videotopic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.videotopic.domain.JZXXCategory;
import com.ralravia.wm.R;

import java.util.ArrayList;

/**
 * 分类宫格：图标与名称
 */
public class NoScrollCategoryGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<JZXXCategory> categorys;

	public NoScrollCategoryGridAdapter(Context context, ArrayList<JZXXCategory> categorys) {
		this.context = context;
		this.categorys = categorys;
	}

	@Override
	public int getCount() {
		return categorys.size();
	}

	@Override
	public Object getItem(int position) {
		return categorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is offered; a reused cell has both its icon and its
		// text overwritten below, so nothing stale remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category_grid, parent, false);
		}
		// getImg returns a drawable resource id, not an address, hence setImageResource.
		JZXXCategory category = categorys.get(position);
		((ImageView) convertView.findViewById(R.id.ivcategory)).setImageResource(category.getImg());
		((TextView) convertView.findViewById(R.id.tvcategory)).setText(category.getName());
		return convertView;
	}
}
