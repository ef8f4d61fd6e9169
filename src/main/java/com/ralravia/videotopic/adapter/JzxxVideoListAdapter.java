/*
 * Binds courses into list rows with a cover image, a title and an optional presenter line. getView
 * inflates item_jzxx_video only when no view is recycled, caches its children in a ViewHolder tag
 * and fills them from alls.get(position). The add methods grow the shared list in place and notify
 * the list to redraw.
 */
package com.ralravia.videotopic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JzxxVideoListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so addMoreData also changes the caller's list.
	 */
	private List<Course> alls;

	private Context context;
    DisplayImageOptions options = new DisplayImageOptions.Builder()
    			.showImageOnFail(R.drawable.video_page)
    			.cacheInMemory(true).cacheOnDisk(true)
    			.bitmapConfig(Bitmap.Config.RGB_565).build();
    
    boolean hot;

	public JzxxVideoListAdapter(List<Course> alls, boolean hot, Context context) {
		this.context = context;
		this.hot = hot;
		this.alls = alls;
	}

	public int getCount() {
		return alls.size();
	}

	public Object getItem(int i) {
		return alls.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A non-null convertView is assumed to carry a ViewHolder, since this adapter inflates
		// only one layout.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jzxx_video, null);
			holder = new ViewHolder();
			holder.ivtip = (ImageView) convertView.findViewById(R.id.homelistimage);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.llsubtitle = (LinearLayout) convertView.findViewById(R.id.llsubtitle);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		}
		
		Course res = alls.get(position);
		
		// A null image URL sets the placeholder directly, replacing any cover left in a recycled
		// row.
		if (res.getImg() != null) {
			ImageLoader.getInstance().displayImage(res.getImg(), holder.ivtip, options, new MySimpleImageLoadingListener(R.drawable.video_page, holder.ivtip));
		} else {
			holder.ivtip.setImageResource(R.drawable.video_page);
		}
		holder.title.setText(alls.get(position).getTitle());
		if (!TextUtils.isEmpty(alls.get(position).getHead_teacher_name())) {
			holder.llsubtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(alls.get(position).getHead_teacher_name());
		} else {
			// INVISIBLE keeps the subtitle block's space, so rows with and without a presenter
			// stay the same height; the text is cleared so a recycled row does not show an old
			// name.
			holder.llsubtitle.setVisibility(View.INVISIBLE);
			holder.subtitle.setText("");
		}

		return convertView;
	}
	

	private static class ViewHolder {
		ImageView ivtip;
		TextView title;
		TextView subtitle;
		LinearLayout llsubtitle;
		TextView price;
	}

	public void addMoreData(List<Course> moreDatas) {
		alls.addAll(moreDatas);
		this.notifyDataSetChanged();
	}
	
	public void addMoreDataAtHeader(Course data) {
		// Index 0 becomes the top row once the list redraws.
		alls.add(0, data);
		this.notifyDataSetChanged();
	}

}
