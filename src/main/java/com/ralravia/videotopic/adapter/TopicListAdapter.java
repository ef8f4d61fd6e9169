/*
 * Feeds a list view with Course rows. getView inflates topic_item_topic only when no recycled row
 * is passed in, keeps its five child views in a ViewHolder stored as the row's tag, and fills them
 * from the Course at that position. Cover images load through the shared ImageLoader, with
 * video_page as the fallback. The backing list is the caller's own instance, which addMoreData and
 * addMoreDataAtHeader change in place before the list is redrawn.
 */
package com.ralravia.videotopic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 主题
 */
public class TopicListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The very list passed to the constructor, so appends and inserts made here are also seen by
	 * the caller.
	 */
	private List<Course> alls;

	public TopicListAdapter(List<Course> alls, Context context) {
		super();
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A non-null convertView is a row this adapter inflated earlier, so its tag already holds
		// a ViewHolder.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topic_item_topic, null);
			viewHolder = new ViewHolder();
			setViewHolder(convertView, viewHolder);
			convertView.setTag(viewHolder);
		}
		// RGB_565 drops alpha to use half the memory of ARGB_8888, and failed loads show
		// video_page.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.video_page).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// 将数据与控件绑定
		Course res = alls.get(position);

		// Without a URL the placeholder is set here, or a recycled row would keep the previous
		// item's cover.
		if (res.getImg() != null) {
			// 设置图标URL
			ImageLoader.getInstance().displayImage(
					res.getImg(),
					viewHolder.ivtip,
					options,
					new MySimpleImageLoadingListener(R.drawable.video_page,
							viewHolder.ivtip));
		} else {
			viewHolder.ivtip.setImageResource(R.drawable.video_page);
		}
		viewHolder.title.setText(alls.get(position).getTitle());
		viewHolder.tvcommentcount.setText(res.getComment_count() + "");
		viewHolder.author.setText(res.getAuthor().trim());
		// Cuts at the last colon, so "10:05:30" becomes "10:05". The string needs at least one
		// colon, because lastIndexOf gives -1 otherwise and substring rejects a negative end.
		viewHolder.tvtime.setText(res.getAddtime().substring(0,
				res.getAddtime().lastIndexOf(":")));  //去掉秒
		return convertView;

	}

	/**
	 * 追加到最后一项。
	 */
	public void addMoreData(List<Course> moreDatas) {
		alls.addAll(moreDatas);
		// Called after the change so the attached list view asks again for getCount and getView.
		notifyDataSetChanged();
	}

	/**
	 * 添加到第一项。
	 */
	public void addMoreDataAtHeader(Course data) {
		alls.add(0, data);
		notifyDataSetChanged();
	}

	private void setViewHolder(View convertView, ViewHolder viewHolder) {

		viewHolder.ivtip = (ImageView) convertView
				.findViewById(R.id.homelistimage);
		viewHolder.title = (TextView) convertView.findViewById(R.id.title);
		viewHolder.author = (TextView) convertView.findViewById(R.id.author);
		viewHolder.tvcommentcount = (TextView) convertView
				.findViewById(R.id.tvcommentcount);
		viewHolder.tvtime = (TextView) convertView.findViewById(R.id.tvtime);
	}

	/**
	 * Static, so holders keep no reference to the adapter. There is one per inflated row.
	 */
	private static class ViewHolder {

		ImageView ivtip; // 主题图片封面
		TextView title; // 标题
		TextView author; // 作者
		TextView tvcommentcount; // 评论次数
		TextView tvtime; // 发布时间
	}
}
