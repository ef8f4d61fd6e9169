/*
 * Binds courses into list rows showing a cover, a title, an author, a date and a badge that marks
 * live courses. getView reuses holders kept in each row's tag, fills them from alls.get(position),
 * and picks the badge text and color from the course type. The add methods grow the list in place
 * and notify the list to redraw.
 */
package com.ralravia.videotopic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JzxxZBVideoListAdapter extends BaseAdapter{

	private List<Course> alls;

	private Context context;
    DisplayImageOptions options = new DisplayImageOptions.Builder()
    			.showImageOnFail(R.drawable.video_page)
    			.cacheInMemory(true).cacheOnDisk(true)
    			.bitmapConfig(Bitmap.Config.RGB_565).build();


	public JzxxZBVideoListAdapter(List<Course> alls, Context context) {
		this.context = context;
		this.alls = alls;
	}

	public int getCount() {
		return alls.size();
	}

	public Object getItem(int i) {
		return alls.get(i);
	}

	public long getItemId(int i) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jzxx_video_zb, null);
			holder = new ViewHolder();
			holder.ivtip = (ImageView) convertView.findViewById(R.id.homelistimage);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.zbtip = (TextView) convertView.findViewById(R.id.zbtip);
			holder.btnsee = (Button) convertView.findViewById(R.id.btnsee);
			holder.time = (TextView) convertView.findViewById(R.id.tvtime);
			convertView.setTag(holder);
		}
		
		Course res = alls.get(position);
		
		if (res.getImg() != null) {
			// Falls back to the video_page drawable both when the URL is null and, through the
			// options, when loading fails.
			ImageLoader.getInstance().displayImage(res.getImg(), holder.ivtip, options, new MySimpleImageLoadingListener(R.drawable.video_page, holder.ivtip));
		} else {
			holder.ivtip.setImageResource(R.drawable.video_page);
		}
		holder.title.setText(alls.get(position).getTitle());
		// Author must be non-null; trim removes whitespace around the stored name.
		holder.author.setText(res.getAuthor().trim());
		// Keeps the first ten characters, the "yyyy-MM-dd" part of a full timestamp; addtime needs
		// at least ten characters.
		holder.time.setText(res.getAddtime().substring(0,10));
		// Type 1 gets the online label on red; any other type gets the preview label on blue_bg,
		// which also overwrites the badge of a recycled row.
		if (res.getType() == 1) {
			holder.zbtip.setText(R.string.video_online);
			holder.zbtip.setBackgroundColor(context.getResources().getColor(R.color.red));
		} else {
			holder.zbtip.setText(R.string.video_preview);
			holder.zbtip.setBackgroundColor(context.getResources().getColor(R.color.blue_bg));
		}
		return convertView;
	}


	private static class ViewHolder {
		ImageView ivtip;
		TextView title;
		TextView zbtip;
		Button btnsee;
		TextView author;
		TextView time;
	}

	public void addMoreData(List<Course> moreDatas) {
		alls.addAll(moreDatas);
		this.notifyDataSetChanged();
	}
	
	public void addMoreDataAtHeader(Course data) {
		// Inserts at index 0, so the new course becomes the top row.
		alls.add(0, data);
		this.notifyDataSetChanged();
	}

}
