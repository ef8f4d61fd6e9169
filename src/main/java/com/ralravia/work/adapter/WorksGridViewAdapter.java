/*
 * Binds StudentWork entries to grid cells showing the student's name, a rounded avatar and the
 * number of submitted images in parentheses. Inflated cells are reused through a ViewHolder kept
 * in each cell's tag, and ImageLoader fetches avatars using the options field, with a default
 * drawable when there is no URL or loading fails.
 */
package com.ralravia.work.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.wm.R;
import com.ralravia.work.domain.StudentWork;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WorksGridViewAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<StudentWork> works;

	/**
	 * Load failures show the default avatar, bitmaps are cached in memory and on disk, and RGB_565
	 * halves per-pixel memory by dropping alpha.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public WorksGridViewAdapter(Context c, ArrayList<StudentWork> works) {
		mContext = c;
		this.works = works;
	}

	@Override
	public int getCount() {
		// The list must be non-null; the caller's reference is kept, so changes show after
		// notifyDataSetChanged.
		return works.size();
	}

	@Override
	public StudentWork getItem(int position) {
		return works.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			// Recycled cells always hold the ViewHolder attached in the inflate branch.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.work_item_student, null);
			holder = new ViewHolder();
			holder.itemText = (TextView) convertView.findViewById(R.id.ItemText);
			holder.itemText2 = (TextView) convertView.findViewById(R.id.ItemText2);
			holder.itemImage = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ItemImage);
			convertView.setTag(holder);
		}
		StudentWork work = getItem(position);
		holder.itemText.setText(work.getUser_name());

		// Crop scaling and a 5dp radius on all four corners are applied on every bind.
		holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.itemImage.setCornerRadiiDP(5f, 5f, 5f, 5f);

		if (work.getUser_icon() != null) {
			ImageLoader.getInstance().displayImage(work.getUser_icon(), holder.itemImage, options,
					new MySimpleImageLoadingListener(R.drawable.default_avatar, holder.itemImage));
		}else {
			// a recycled view would otherwise keep the previous student's avatar
			holder.itemImage.setImageResource(R.drawable.default_avatar);
		}
		
		// For example, two images give "(2)"; null and empty lists both give "(0)".
		if (work.getStudentimages() !=null &&work.getStudentimages().size() >0) {
			holder.itemText2.setText("("+work.getStudentimages().size()+")");
		}else {
			holder.itemText2.setText("(0)");
		}
		
		return convertView;
	}

	/**
	 * Holds the three child views of one cell, looked up once at inflation.
	 */
	private static class ViewHolder {
		SelectableRoundedImageView itemImage;
		TextView itemText;
		TextView itemText2;
	}
}
