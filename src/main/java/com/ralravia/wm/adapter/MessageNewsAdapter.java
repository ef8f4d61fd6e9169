/*
 * Shows pushed news messages as rows with a title, body text and a reformatted time. Rows reuse a
 * ViewHolder kept in the view tag, and the add methods change the caller's list in place before
 * refreshing.
 */
package com.ralravia.wm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.wm.R;
import com.ralravia.wm.domain.PushNewsMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageNewsAdapter extends BaseAdapter {
	private List<PushNewsMessage> alls;
	private Context context;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.video_page).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * format reads times written as year/month/day with hours, minutes and seconds. format1 shows
	 * them again with zero-padded month and day and no seconds.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d HH:mm:ss");
	SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public MessageNewsAdapter(List<PushNewsMessage> alls, Context context) {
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
		// Ids are positions, so they shift when an item is added at the head.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mes_news_item, null);
			holder = new ViewHolder();
			holder.ivtip = (ImageView) convertView
					.findViewById(R.id.homelistimage);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.body = (TextView) convertView.findViewById(R.id.body);
			convertView.setTag(holder);
		}
		PushNewsMessage news = alls.get(position);
		// Title and body are set on every bind, so a recycled row never shows the previous
		// message's text.
		holder.title.setText(alls.get(position).getNewsTitle());
		holder.body.setText(news.getNewsBody());
		Date date;
		try {
			// If the time cannot be parsed, the row shows the current time instead.
			date = format.parse(news.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		holder.time.setText(format1.format(date));
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView body;
		TextView time;
		ImageView ivtip;
	}

	/**
	 * Appends to the end and redraws. addMoreDataAtHeader puts a single message at index 0.
	 */
	public void addMoreData(List<PushNewsMessage> moreDatas) {
		alls.addAll(moreDatas);
		MessageNewsAdapter.this.notifyDataSetChanged();

	}

	public void addMoreDataAtHeader(PushNewsMessage data) {
		alls.add(0, data);
		MessageNewsAdapter.this.notifyDataSetChanged();
	}
}
