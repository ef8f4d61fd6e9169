/*
 * Feeds a list whose first row is a grid of categories and whose other rows are courses. getView
 * splits on position: row 0 inflates or reuses the category layout and rebinds a
 * NoScrollCategoryGridAdapter over categorys, while row n shows alls.get(n - 1), so getCount
 * reports one more row than there are courses. Each row kind stores its holder under its own
 * layout id as the tag key, so a recycled view of the other kind can be detected and replaced. The
 * two add methods change alls in place and then notify the list so it redraws.
 */
package com.ralravia.videotopic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.videotopic.activity.TopicsActivity;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.videotopic.domain.JZXXCategory;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.wm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllTopicListAdapter extends BaseAdapter{

	/**
	 * Course rows, held by reference; a row index minus one selects an entry.
	 */
	private ArrayList<Course> alls;
	private Context context;
    ArrayList<JZXXCategory> categorys;

	public AllTopicListAdapter(ArrayList<Course> alls, ArrayList<JZXXCategory> categorys, Context context) {
		this.context = context;
		this.alls = alls;
		this.categorys = categorys;
	}

	public int getCount() {
		// The extra row is the category grid, so an empty course list still yields one row.
		return alls.size() + 1;
	}

	public Object getItem(int i) {
		// Returns the position itself rather than a course, since row 0 has no course behind it.
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			GategorysHolder gategoryholder;
	    	 // The keyed tag is checked, not just null, because the list may hand back a course
	    	 // row here; such a view has no holder under this key and is re-inflated.
	    	 if(convertView == null || convertView.getTag(R.layout.topic_layout_categorys) == null) {
	    		 convertView = LayoutInflater.from(context).inflate(R.layout.topic_layout_categorys, null);
	    		 gategoryholder = new GategorysHolder();
	    		 gategoryholder.gridView=(NoScrollGridView) convertView.findViewById(R.id.gridView);
	    		 convertView.setTag(R.layout.topic_layout_categorys, gategoryholder);
	         }
	    	 else {
	    		 gategoryholder = (GategorysHolder) convertView.getTag(R.layout.topic_layout_categorys);
	         }
	    	 
	    	 // A new grid adapter is built on every bind of row 0, so changes to categorys show
	    	 // the next time the header is drawn.
	    	 NoScrollCategoryGridAdapter adapter=new NoScrollCategoryGridAdapter(context, categorys);
	    	 gategoryholder.gridView.setAdapter(adapter);
	    	 gategoryholder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent intent = new Intent();
					intent.setClass(context, TopicsActivity.class);
					// The grid position indexes categorys directly; the chosen id and name travel
					// to TopicsActivity as extras.
					intent.putExtra("category_id", categorys.get(position).getId());
					intent.putExtra("category_name", categorys.get(position).getName());
					context.startActivity(intent);
				}
			});
		}
		else {
			ViewHolder holder;
			if (convertView == null || convertView.getTag(R.layout.topic_item_topic) == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.topic_item_topic, null);
				holder = new ViewHolder();
				holder.ivtip = (ImageView) convertView.findViewById(R.id.homelistimage);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.author = (TextView) convertView.findViewById(R.id.author);
				holder.tvcommentcount = (TextView) convertView.findViewById(R.id.tvcommentcount);
				holder.tvtime = (TextView) convertView.findViewById(R.id.tvtime);
				convertView.setTag(R.layout.topic_item_topic, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.topic_item_topic);
			}
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.video_page)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			
			// Shift by one because row 0 is the header; row 1 shows the first course.
			Course res = alls.get(position - 1);
			// Without an image URL the placeholder is set directly, so a recycled row does not
			// keep the previous course's picture.
			if (res.getImg() != null) {
				ImageLoader.getInstance().displayImage(res.getImg(), holder.ivtip, options, new MySimpleImageLoadingListener(R.drawable.video_page, holder.ivtip));
			} else {
				holder.ivtip.setImageResource(R.drawable.video_page);
			}
			holder.title.setText(res.getTitle());
			holder.tvcommentcount.setText(res.getComment_count()+"");
			holder.author.setText(res.getAuthor().trim());
			// Cuts at the last colon, dropping the seconds: "10:20:30" becomes "10:20". The
			// addtime must contain a colon, or substring gets -1 and throws.
			holder.tvtime.setText(res.getAddtime().substring(0,res.getAddtime().lastIndexOf(":")));
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivtip;
		TextView title;
		TextView author;
		TextView tvcommentcount;//评论数量
		TextView tvtime; //时间
	}
	
    private static class GategorysHolder {
    	NoScrollGridView gridView;
   }

	public void addMoreData(List<Course> moreDatas) {
		alls.addAll(moreDatas);
		this.notifyDataSetChanged();
	}
	
	public void addMoreDataAtHeader(Course data) {
		// Index 0 of alls appears at row 1, just under the category grid.
		alls.add(0, data);
		this.notifyDataSetChanged();
	}

}
