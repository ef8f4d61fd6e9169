/*
 * Shows pushed course messages with a cover image, the course title and, for messages of type "1",
 * a start time. Each bind loads the cover asynchronously through the shared ImageLoader and falls
 * back to a local drawable when there is no image URL. It also reformats the start time from one
 * text pattern to another.
 */
package com.ralravia.wm.adapter;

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
import com.ralravia.wm.R;
import com.ralravia.wm.domain.PushCourseMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageCourseAdapter extends BaseAdapter {
	private List<PushCourseMessage> alls;
	private Context context;
	/**
	 * Failed loads show video_page. Images are cached in memory and on disk and decoded as
	 * RGB_565, which uses two bytes per pixel.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.video_page).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * format reads the stored start time and accepts a single-digit month and day. format1 writes
	 * the time back with zero-padded month and day and without seconds.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d HH:mm:ss");
	SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public MessageCourseAdapter(List<PushCourseMessage> alls, Context context) {
		this.context = context;
		this.alls = alls;
	}

	@Override
	public int getCount() {
		return alls.size();
	}

	@Override
	public Object getItem(int position) {
		return alls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mes_course_item, null);
			holder = new ViewHolder();
			holder.ivcover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.lltime = (LinearLayout) convertView.findViewById(R.id.lltime);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}
		PushCourseMessage news = alls.get(position);
		// The else branch sets the placeholder explicitly so a recycled row does not keep the
		// previous message's cover.
		if (news.getImg() != null && !TextUtils.isEmpty(news.getImg())) {
			ImageLoader.getInstance()
					.displayImage(
							news.getImg(),
							holder.ivcover,
							options,
							new MySimpleImageLoadingListener(
									R.drawable.video_page, holder.ivcover));
		} else {
			holder.ivcover.setImageResource(R.drawable.video_page);
		}
		holder.title.setText(alls.get(position).getCourse_title());
		// Both branches set visibility because rows are reused; otherwise a recycled row from a
		// type-"1" message would keep showing its time.
		if("1".equals(news.getMes_type())){
			holder.lltime.setVisibility(View.VISIBLE);
			Date date ;
			try {
				// If the start time cannot be parsed, the row falls back to the current time
				// rather than leaving the field empty.
				date = format.parse(news.getStart_time());
			} catch (ParseException e) {
				e.printStackTrace();
				date = new Date();
			}
			holder.time.setText(format1.format(date));
		}else{
			holder.lltime.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView time;
		LinearLayout lltime;
		ImageView ivcover;
	}

	/**
	 * Appends to the shared list and refreshes. addMoreDataAtHeader below inserts a single message
	 * at index 0 instead.
	 */
	public void addMoreData(List<PushCourseMessage> moreDatas) {
		alls.addAll(moreDatas);
		MessageCourseAdapter.this.notifyDataSetChanged();

	}

	public void addMoreDataAtHeader(PushCourseMessage data) {
		alls.add(0, data);
		MessageCourseAdapter.this.notifyDataSetChanged();
	}
}
