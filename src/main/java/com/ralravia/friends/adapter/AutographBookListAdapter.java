/*
 * Fills list rows from AutographBookData entries: a cover image, a title parsed as HTML, author,
 * time, label, and like, comment and collection counts. The list is held by reference, so callers
 * change it and then call notifyDataSetChanged. A null list gives zero rows. Covers load
 * asynchronously through the shared image loader.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.wm.R;

import java.util.List;

/**
 * 成长路列表：封面、标题、作者、时间、标签，赞、评论与收藏数
 */
public class AutographBookListAdapter extends BaseAdapter {
	private Context mContext;
	private List<AutographBookData> mList;
	/**
	 * One options object is shared by every row. It caches in memory and on disk, uses RGB_565 and
	 * shows the load-error drawable on failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.load_error)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public AutographBookListAdapter(Context context, List<AutographBookData> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AutographBookData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.friends_photo_list_item, parent, false);
		}
		AutographBookData bean = mList.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.image0);
		// With no cover, the error drawable is set directly, which also replaces any image left in
		// a recycled row.
		if (bean.getCover() != null) {
			ImageLoader.getInstance().displayImage(bean.getCover().getAttach(), cover, options,
					new MySimpleImageLoadingListener(R.drawable.load_error, cover));
		} else {
			cover.setImageResource(R.drawable.load_error);
		}
		((TextView) convertView.findViewById(R.id.tvtitle)).setText(Html.fromHtml(bean.getTitle()));
		((TextView) convertView.findViewById(R.id.tvname)).setText(bean.getUname());
		((TextView) convertView.findViewById(R.id.tvtime)).setText(bean.getSendtime());
		((TextView) convertView.findViewById(R.id.tvlabel)).setText(bean.getTypelabel());
		((TextView) convertView.findViewById(R.id.tvparse)).setText("" + bean.getPraiseCount());
		((TextView) convertView.findViewById(R.id.tvcomment)).setText("" + bean.getCommentCount());
		((TextView) convertView.findViewById(R.id.tvcollect)).setText("" + bean.getCollectionCount());
		return convertView;
	}
}
