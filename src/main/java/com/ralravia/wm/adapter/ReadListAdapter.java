/*
 * Shows a list of Book items as rows holding a thumbnail and a title. getView reuses a recycled
 * row through the ViewHolder stored as its tag, and inflates and tags a new row only when none is
 * given. The thumbnail loads from the book's image URL through the shared ImageLoader with the
 * options field, or falls back to a local drawable. The add methods change the list given to the
 * constructor and then notify the view to redraw.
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
import android.widget.TextView;

import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.wm.R;
import com.ralravia.wm.domain.Book;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReadListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Held by reference, so this adapter sees the caller's later changes to the list; it must not
	 * be null, since getCount calls size on it.
	 */
	private List<Book> alls;
	
	public ReadListAdapter(List<Book> alls,Context context) {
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
		// The id is the position, so after addMoreDataAtHeader every existing item's id goes up by
		// one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView !=null){
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reads_list, null);
			holder = new ViewHolder();
			holder.ivtip = (ImageView) convertView.findViewById(R.id.homelistimage);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} 
			Book news = alls.get(position);
			// A null or empty URL sets the placeholder; this else branch also replaces any image a
			// recycled row kept from its previous item.
			if(news.getImg() != null && !TextUtils.isEmpty(news.getImg())){
				ImageLoader.getInstance().displayImage(news.getImg(), holder.ivtip,options,new MySimpleImageLoadingListener(R.drawable.article,holder.ivtip));
			} else{
				holder.ivtip.setImageResource(R.drawable.article);
			}
			holder.title.setText(alls.get(position).getTitle());
		
		return convertView;
	}
	public void addMoreData(List<Book> moreDatas){
		alls.addAll(moreDatas);
		notifyDataSetChanged();
	}
	public void addMoreDataAtHeader(Book data){
		alls.add(0, data);
		notifyDataSetChanged();
	}
	
	private static class ViewHolder {
		ImageView ivtip;
		TextView title;
	}
	// 构建option
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.video_page)// 图片下载失败显示的图片
		.cacheInMemory(true)//缓存在内存
		.cacheOnDisk(true)//缓存在本地
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build();
}
