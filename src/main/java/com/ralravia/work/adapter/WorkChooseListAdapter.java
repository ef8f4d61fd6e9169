/*
 * Shows works as a selectable list. Each row has a radio button whose checked state comes from the
 * chooseflag list, which runs parallel to datas, plus the subject and content text, a preview
 * image with a caption, and a grid of all attached images. getView reuses rows through a Holder
 * kept in the tag. Tapping a grid cell swaps the preview image and caption to the tapped image.
 * Nothing here writes chooseflag, so a selection change has to be made in that list and followed
 * by a refresh.
 */
package com.ralravia.work.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.wm.R;
import com.ralravia.work.domain.Work;
import com.ralravia.work.domain.WorkImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WorkChooseListAdapter extends BaseAdapter {
	private ArrayList<Work> datas;
	private Context ctx;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	String[] day_of_week = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };
	/**
	 * Needs at least as many entries as datas, since the same position indexes both lists.
	 */
	private ArrayList<Boolean> chooseflag;
	
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.icon).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	
	public WorkChooseListAdapter(Context ctx, ArrayList<Work> datas,ArrayList<Boolean> chooseflag) {
		this.ctx = ctx;
		this.datas = datas;
		this.chooseflag = chooseflag;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Work getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		private TextView tvcontent, tvsubject,tvimagecontent;
		private RadioButton btnchoose;
		private ImageView ivwork;
		private NoScrollGridView gridview;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.work_item_choose, null);
			holder.btnchoose = (RadioButton) convertView
					.findViewById(R.id.btnchoose);
			holder.tvsubject = (TextView) convertView
					.findViewById(R.id.tvsubject);
			holder.tvcontent = (TextView) convertView
					.findViewById(R.id.tvcontent);
			holder.tvimagecontent = (TextView) convertView
					.findViewById(R.id.tvimagecontent);
			holder.ivwork = (ImageView) convertView.findViewById(R.id.ivwork);
			holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Work work = getItem(position);
		holder.tvcontent.setText(work.getContent());
		holder.tvsubject.setText(work.getSubject());
		// The checked state is set on every bind from chooseflag alone, so a recycled radio button
		// cannot carry over another row's choice.
		holder.btnchoose.setChecked(chooseflag.get(position));
		if (work.getWorkimages()!=null&&work.getWorkimages().size()>0) {
			holder.ivwork.setVisibility(View.VISIBLE);
			final String path = work.getWorkimages().get(0).getAttach();
			// A null or empty path shows the icon directly instead of calling the loader.
			if (path!=null&&!path.isEmpty()) {
				ImageLoader.getInstance().displayImage(path, holder.ivwork, options,
						new MySimpleImageLoadingListener(R.drawable.icon, holder.ivwork));
			}else {
				holder.ivwork.setImageResource(R.drawable.icon);
			}
			if (work.getWorkimages().get(0).getContent()!=null) {
				holder.tvimagecontent.setText(work.getWorkimages().get(0).getContent());
			}
		}else {
			holder.ivwork.setVisibility(View.GONE);
			holder.tvimagecontent.setText("");
		}
		// The grid appears for one image or more, so a single image shows both as the preview and
		// in the grid.
		if (work.getWorkimages() == null || work.getWorkimages().size() == 0) {
			holder.gridview.setVisibility(View.GONE);
		} else {
			holder.gridview.setVisibility(View.VISIBLE);
			holder.gridview.setAdapter(new NoScrollGridAdapter(ctx, work.getWorkimages()));
		}
		
		// The listener captures this bind's work and holder. Its own position parameter hides the
		// row position and indexes workimages, matching the grid adapter's source list.
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				ImageLoader.getInstance().displayImage(work.getWorkimages().get(position).getAttach(), holder.ivwork, options,
						new MySimpleImageLoadingListener(R.drawable.icon, holder.ivwork));
				if (work.getWorkimages().get(position).getContent() !=null) {
					holder.tvimagecontent.setText(work.getWorkimages().get(position).getContent());
				}
			}
		});
		
		return convertView;
	}
}
