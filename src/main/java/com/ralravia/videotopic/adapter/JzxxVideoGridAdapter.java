/*
 * Binds courses into grid cells that show a cover, a title and a status line. For live courses
 * (type 1), getView compares start_time and end_time with the current time to choose a start time,
 * an ended label or a live label; other courses show the presenter or hide the line. The holder
 * field is shared: getView leaves it pointing at the last bound cell, and the countdown runnable
 * writes into that cell's tv_time, reposting itself each second through handler while time stays
 * above zero. formatLongToTimeStr builds the text that runnable splits.
 */
package com.ralravia.videotopic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

public class JzxxVideoGridAdapter extends BaseAdapter{

	private static final String TAG = "JzxxVideoGridAdapter";

	private List<Course> alls;

	private Context context;
    DisplayImageOptions options = new DisplayImageOptions.Builder()
    			.showImageOnFail(R.drawable.video_page)
    			.cacheInMemory(true).cacheOnDisk(true)
    			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * A field rather than a local, so after getView it refers to the most recently bound cell.
	 */
	private ViewHolder holder;

	/**
	 * Set at construction; a value of 1 gives every cell the gray_01 background.
	 */
	private int type;
	private TimerTask task;
	/**
	 * Pattern that start_time and end_time must match; a string that does not parse lands in the
	 * catch below.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

	public JzxxVideoGridAdapter(List<Course> alls, Context context, int type) {
		this.context = context;
		this.alls = alls;
		this.type = type;
	}

	private int recLen = 0;
	/**
	 * Countdown in seconds; each run of runnable subtracts one before formatting.
	 */
	private long time = 400;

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
		// Views are recycled without a tag check, since the adapter inflates only one layout.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jzxx_video_grid, null);
			holder = new ViewHolder();
			holder.ivtip = (ImageView) convertView.findViewById(R.id.homelistimage);
			holder.iv_statezhibo = (ImageView) convertView.findViewById(R.id.iv_statezhibo);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.rl_show = (RelativeLayout) convertView.findViewById(R.id.rl_show);
			holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
			holder.iv_isexperience = (ImageView) convertView.findViewById(R.id.iv_isexperience);
			convertView.setTag(holder);
		}

		Course res = alls.get(position);

		if (res.getImg() != null) {
			ImageLoader.getInstance().displayImage(res.getImg(), holder.ivtip, options, new MySimpleImageLoadingListener(R.drawable.video_page, holder.ivtip));
		} else {
			holder.ivtip.setImageResource(R.drawable.video_page);
		}

		holder.title.setText(alls.get(position).getTitle());
		if (res.getType() == 1) {
			holder.rl_show.setVisibility(View.VISIBLE);
			holder.iv_statezhibo.setVisibility(View.VISIBLE);
			// 根据开始和结束时间显示直播状态
			try {
				// Start still ahead: show the first 16 characters, the "yyyy-MM-dd HH:mm" part,
				// followed by the start suffix.
				if (formatter.parse(res.getStart_time()).after(new Date())) { //时间未到
					holder.iv_statezhibo.setVisibility(View.VISIBLE);
					holder.tv_time.setText(res.getStart_time().substring(0, 16) + "开始");
				} else if (formatter.parse(res.getEnd_time()).before(new Date())) {//时间以过
					holder.iv_statezhibo.setVisibility(View.VISIBLE);
					holder.tv_time.setText("已结束");
				} else {
					holder.iv_statezhibo.setVisibility(View.VISIBLE);
					holder.tv_time.setText("正在直播");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Non-live courses without a presenter name hide the whole status block.
			if (TextUtils.isEmpty(res.getHead_teacher_name())) {
				holder.rl_show.setVisibility(View.GONE);
			} else {
				holder.rl_show.setVisibility(View.VISIBLE);
				holder.iv_statezhibo.setVisibility(View.GONE);
				holder.tv_time.setText("主讲人:" + res.getHead_teacher_name());
			}
		}
		if (type == 1) {
			holder.ll_parent.setBackgroundColor(context.getResources().getColor(R.color.gray_01));
		}

		if (res.getIsexperience() == 1){
			holder.iv_isexperience.setVisibility(View.GONE);
		}else{
			holder.iv_isexperience.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Created with no Looper argument, so it posts to the thread that builds the adapter.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			time--;
			String str =formatLongToTimeStr(time);
			// Splits on the full-width colon that formatLongToTimeStr puts between fields, then
			// appends hour, minute and second units; with time at 400, the first run gives 399,
			// then "0：6：39", then the text for 0 h 6 min 39 s.
			String[] s = str.split("：");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < s.length; i++) {
				if (i==0)
					sb.append(s[0]+"小时");
				if (i==1)
					sb.append(s[1]+"分钟");
				if (i==2)
					sb.append(s[2]+"秒");

				holder.tv_time.setText(sb.toString());
			}
			// Stops rescheduling once time reaches zero.
			if (time > 0) {
				handler.postDelayed(this, 1000);
			}
		}
	};


	/**
	 * Breaks a second count into hours, minutes and seconds without zero padding: 3725 gives 62
	 * minutes and 5 seconds, then 1 hour and 2 minutes, so "1：2：5". Values beyond int range are
	 * truncated by intValue.
	 */
	public String formatLongToTimeStr(Long l) {
		int hour = 0;
		int minute = 0;
		int second = l.intValue();
		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		String strtime = hour + "：" + minute + "：" + second;
		return strtime;
	}


	private static class ViewHolder {
		ImageView ivtip;
		TextView title;
		TextView tv_time;
		RelativeLayout rl_show;
		LinearLayout ll_parent;
		ImageView iv_statezhibo,iv_isexperience;
	}

	public void addMoreData(List<Course> moreDatas) {
		alls.addAll(moreDatas);
		this.notifyDataSetChanged();
	}

	public void addMoreDataAtHeader(Course data) {
		alls.add(0, data);
		this.notifyDataSetChanged();
	}

}
