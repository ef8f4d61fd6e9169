/*
 * Renders a teacher's list of Work items: the text, the posting date and weekday, submission and
 * read counts, a deadline, the attached images as either one image or a grid, and two action
 * buttons. Each row is rebound in getView using a Holder kept in the row's tag, and click
 * listeners are attached again on every bind so they capture that row's Work. Tapping an image
 * opens ImagePagerActivity with parallel URL and caption lists. The answer button either pages
 * through the answer images or stores the work id in BimpConfig's static fields and starts
 * UploadAnswerActivity. The read button opens TeacherStudentsWorkActivity.
 */
package com.ralravia.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.wm.R;
import com.ralravia.work.BimpConfig;
import com.ralravia.question.activity.ImagePagerActivity;
import com.ralravia.work.activity.TeacherStudentsWorkActivity;
import com.ralravia.work.activity.UploadAnswerActivity;
import com.ralravia.work.domain.Work;
import com.ralravia.work.domain.WorkAnswer;
import com.ralravia.work.domain.WorkImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TeacherWorksListAdapter extends BaseAdapter {
	private ArrayList<Work> works;
	private Context ctx;
	/**
	 * Parses only the first ten characters of addtime; getView runs on the UI thread, so this one
	 * non-thread-safe SimpleDateFormat instance is used from one thread.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Index 0 is Sunday, which matches Calendar.DAY_OF_WEEK running from 1 (SUNDAY) to 7
	 * (SATURDAY), hence the minus one at lookup.
	 */
	String[] day_of_week = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五","星期六" };
	
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.load_error).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	
	public TeacherWorksListAdapter(Context ctx, ArrayList<Work> works) {
		this.ctx=ctx;
		this.works = works;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return works == null ? 0 : works.size();
	}

	@Override
	public Work getItem(int position) {
		return works.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		private TextView tvcontent, daytime, weektime, uploadallcount,
				uploadedcount, readedcount,tvdeadline;
		private Button btnanswer,btnread;
		public ImageView ivimage;
		private NoScrollGridView gridview;
		private LinearLayout shouldSubmit, alreadySubmit, alreadyRead;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.teacher_work_item_list,
					null);
			holder.tvcontent = (TextView) convertView
					.findViewById(R.id.tvcontent);
			holder.daytime = (TextView) convertView.findViewById(R.id.daytime);
			holder.weektime = (TextView) convertView
					.findViewById(R.id.weektime);
			holder.uploadallcount = (TextView) convertView
					.findViewById(R.id.uploadallcount);
			holder.uploadedcount = (TextView) convertView
					.findViewById(R.id.uploadedcount);
			holder.readedcount = (TextView) convertView
					.findViewById(R.id.readedcount);
			holder.tvdeadline = (TextView) convertView
					.findViewById(R.id.tvdeadline);
			holder.gridview = (NoScrollGridView) convertView
					.findViewById(R.id.gridView);
			holder.ivimage = (ImageView) convertView
					.findViewById(R.id.ivimage);
			holder.btnread = (Button) convertView.findViewById(R.id.btnread);
			holder.btnanswer = (Button) convertView.findViewById(R.id.btnanswer);
			holder.shouldSubmit = (LinearLayout) convertView
					.findViewById(R.id.shouldSubmit);
			holder.alreadySubmit = (LinearLayout) convertView
					.findViewById(R.id.alreadySubmit);
			holder.alreadyRead = (LinearLayout) convertView
					.findViewById(R.id.alreadyRead);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Work work = getItem(position);
		holder.tvcontent.setText(work.getContent());
		// addtime_str must start with a "yyyy-MM-dd" date; substring(5, 10) keeps the "MM-dd"
		// part, and a string shorter than ten characters throws.
		holder.daytime.setText(work.getAddtime_str().substring(5, 10));
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, the calendar keeps the current time, so the weekday shown is
			// today's.
			c.setTime(format.parse(work.getAddtime_str().substring(0, 10)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// For example, DAY_OF_WEEK 1 (Sunday) reads index 0 and 7 (Saturday) reads index 6.
		String dayofweek = day_of_week[c.get(Calendar.DAY_OF_WEEK) - 1];
		holder.weektime.setText(dayofweek);

		// The + "" turns each int into text; passing a bare int to setText would be treated as a
		// string resource id.
		holder.uploadallcount.setText(work.getAnswer_total() + "");
		holder.uploadedcount.setText(work.getAnswer_count() + "");
		holder.readedcount.setText(work.getRead_count() + "");
		// Only an end time longer than ten characters is shown, cut to its date part.
		if (work.getEndtime_str() != null
				&& work.getEndtime_str().length() > 10) {
			holder.tvdeadline.setText(work.getEndtime_str().substring(0, 10));
		}

		final ArrayList<WorkImage> fImage = work.getWorkimages();
		// Three layouts: no images hides both views, more than one uses the grid, and exactly one
		// uses the single ImageView.
		if (fImage == null || fImage.size() == 0) {
			holder.gridview.setVisibility(View.GONE);
			holder.ivimage.setVisibility(View.GONE);
		} else if (fImage.size() > 1) {
			holder.ivimage.setVisibility(View.GONE);
			holder.gridview.setVisibility(View.VISIBLE);
			// Four images get two columns, forming a 2×2 block; any other count above one gets
			// three columns.
			if (fImage.size() == 4) {
				holder.gridview.setNumColumns(2);
			} else {
				holder.gridview.setNumColumns(3);
			}
			holder.gridview.setAdapter(new NoScrollGridAdapter(ctx, fImage));
		} else {
			holder.ivimage.setVisibility(View.VISIBLE);
			holder.gridview.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(fImage.get(0).getAttach(), holder.ivimage, options,
					new MySimpleImageLoadingListener(R.drawable.load_error, holder.ivimage));
		}

		// The click position indexes workimages directly, because the grid adapter is built from
		// that same list.
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageBrower(position, work);
			}
		});

		holder.ivimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageBrower(0, work);
			}
		});

		// "Read" wording is used only when there are submissions and some are unread, e.g. 5
		// answers with 3 read; 0 answers or all read gives the detail wording.
		if (work.getAnswer_count()!=0&&work.getAnswer_count() > work.getRead_count()) {
			holder.btnread.setText(R.string.read_work);
		} else {
			holder.btnread.setText(R.string.work_detail);
		}
		
		// Answer-viewing mode needs flag 1 and at least one answer image. Both branches set the
		// text, background and listener, so a recycled row never keeps the other mode.
		if (work.getUploadanswerflag() == 1&&work.getWorkanswerimages()!=null&&work.getWorkanswerimages().size()>0) {
			holder.btnanswer.setText(R.string.check_work_answer);
			holder.btnanswer.setBackgroundResource(R.drawable.work_done_bg);
			holder.btnanswer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					answerImageBrower(0, work);
				}
			});
			
		}else {
			holder.btnanswer.setText(R.string.upload_work_answer);
			holder.btnanswer.setBackgroundResource(R.drawable.work_answer_bj);
			holder.btnanswer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The work id goes both into BimpConfig's static fields and into the intent
					// extra "wid" before the upload screen starts.
					BimpConfig.wid = work.getId();
					BimpConfig.POSTACTIVITY = 1;
					BimpConfig.act_bool = true;
					Intent intent = new Intent(ctx, UploadAnswerActivity.class);
					intent.putExtra("wid", work.getId());
					ctx.startActivity(intent);
				}
			});
		}

		holder.btnread.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx, TeacherStudentsWorkActivity.class);
				intent.putExtra("wid", work.getId());
				ctx.startActivity(intent);
			}
		});

		holder.shouldSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		holder.alreadySubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		holder.alreadyRead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		
		return convertView;
	}

	/**
	 * Builds three parallel lists with one entry per image; contents repeats the work text for
	 * every page, and image_index picks the starting page. It is reached only from the grid or the
	 * single image, which are visible only when workimages is non-empty.
	 */
	protected void imageBrower(int position, Work work) {
		ArrayList<WorkImage> fimage  = work.getWorkimages();
		Intent intent = new Intent(ctx, ImagePagerActivity.class);
		// 图片url
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> contents = new ArrayList<String>();
		ArrayList<String> ivcontents = new ArrayList<String>();
			for (WorkImage image : fimage) {
				urls.add(image.getAttach());
				ivcontents.add(image.getContent());
				contents.add(work.getContent());
			}
		intent.putExtra("contents", contents);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_contents", ivcontents);
		intent.putExtra("image_index", position);
		ctx.startActivity(intent);
	}
	
	/**
	 * Sends the same extras as imageBrower, but contents stays empty here. It is called only after
	 * answer images were checked to be non-empty.
	 */
	protected void answerImageBrower(int position, Work work) {
		ArrayList<WorkAnswer> answers  = work.getWorkanswerimages();
		Intent intent = new Intent(ctx, ImagePagerActivity.class);
		// 图片url
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> contents = new ArrayList<String>();
		ArrayList<String> ivcontents = new ArrayList<String>();
			for (WorkAnswer image : answers) {
				urls.add(image.getAttach());
				ivcontents.add(image.getContent());
			}
		intent.putExtra("contents", contents);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_contents", ivcontents);
		intent.putExtra("image_index", position);
		ctx.startActivity(intent);
	}
}
