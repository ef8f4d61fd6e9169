/*
 * Shows local images in a selectable grid and tracks the chosen paths in map. A tap toggles an
 * item's isSelected flag and its map entry together. Selecting is refused once the photos already
 * held in Bimp.drr plus this map reach Bimp.maxSelectPhoto; in that case an empty message with
 * what 0 goes to the handler instead. After every accepted tap, the optional TextCallback receives
 * the combined count.
 */
package com.ralravia.friends.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralravia.utils.Bimp;
import com.ralravia.utils.ImageItem;
import com.ralravia.wm.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图宫格：点图片选中或取消，已选张数到上限时发what=0的消息
 */
public class ImageGridAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageItem> dataList;
	private Handler mHandler;
	private TextCallback textcallback;
	/** 本次选中的图片路径 */
	public Map<String, String> map = new LinkedHashMap<String, String>();
	/**
	 * Failed loads show load_error. RGB_565 stores two bytes per pixel instead of four, which
	 * halves the memory of cached thumbnails.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.load_error)
			.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public interface TextCallback {
		void onListen(int count);
	}

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
		this.act = act;
		this.dataList = list;
		this.mHandler = mHandler;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageItem item = dataList.get(position);
		final ImageView image = (ImageView) (convertView != null ? convertView
				: act.getLayoutInflater().inflate(R.layout.item_grid_image, parent, false));
		ImageLoader.getInstance().displayImage("file://" + item.imagePath, image, options);
		image.setSelected(item.isSelected);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only new selections are capped, and deselecting always works. With 7 photos in
				// Bimp.drr, 2 in map and a cap of 9, the sum 7 + 2 = 9 blocks a further pick.
				if (!item.isSelected && Bimp.drr.size() + map.size() >= Bimp.maxSelectPhoto) {
					mHandler.sendEmptyMessage(0);
					return;
				}
				item.isSelected = !item.isSelected;
				if (item.isSelected) {
					// Entries are keyed by path, so selecting the same path twice keeps a single
					// entry. LinkedHashMap keeps the selection order.
					map.put(item.imagePath, item.imagePath);
				} else {
					map.remove(item.imagePath);
				}
				image.setSelected(item.isSelected);
				if (textcallback != null) {
					// The reported count includes photos already held; for example, 7 held plus 1
					// chosen reports 8.
					textcallback.onListen(Bimp.drr.size() + map.size());
				}
			}
		});
		return image;
	}
}
