/*
 * Base grid adapter that shows each list element as an image loaded from an address, with
 * subclasses supplying getUrl to pick the address out of their element type. Each getView reuses
 * or inflates an ImageView cell and starts a load through the shared ImageLoader, showing
 * load_error when the load fails.
 */
package com.ralravia.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.wm.R;

import java.util.List;

/**
 * 图片缩略图宫格，子类给出每项的图片地址
 */
public abstract class ThumbGridAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> images;
	/**
	 * RGB_565 halves bitmap memory compared with ARGB_8888, and the memory and disk caches avoid
	 * downloading a thumbnail again each time its cell is rebound.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.load_error)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public ThumbGridAdapter(Context context, List<T> images) {
		this.context = context;
		this.images = images;
	}

	/** 图片地址 */
	protected abstract String getUrl(T image);

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still need a real list.
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item layout's root must be an ImageView, because it is cast directly.
		ImageView image = (ImageView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
		// A load starts on every call, including for recycled cells, so the image shown always
		// follows the current position.
		ImageLoader.getInstance().displayImage(getUrl(images.get(position)), image, options,
				new MySimpleImageLoadingListener(R.drawable.load_error, image));
		return image;
	}
}
