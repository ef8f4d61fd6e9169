/*
 * Shows one avatar per praise in a grid, loading each user icon through UserUtils into a bare
 * ImageView row.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralravia.chat.utils.UserUtils;
import com.ralravia.friends.domain.AutographBookPraise;
import com.ralravia.wm.R;

import java.util.ArrayList;

/**
 * 点赞的人的头像宫格
 */
public class GridPraisesAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AutographBookPraise> praises;

	public GridPraisesAdapter(Context context, ArrayList<AutographBookPraise> praises) {
		this.context = context;
		this.praises = praises;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return praises.size();
	}

	@Override
	public AutographBookPraise getItem(int position) {
		return praises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the root view of item_grid_image to be an ImageView. A recycled view
		// is reused as is, and only its image is replaced.
		ImageView avatar = (ImageView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
		UserUtils.setUserAvatar(context, praises.get(position).getUsericon(), avatar);
		return avatar;
	}
}
