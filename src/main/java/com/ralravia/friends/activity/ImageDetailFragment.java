/*
 * Shows one image loaded from a URL passed in the fragment's arguments, with the load-error
 * drawable shown if loading fails.
 */
package com.ralravia.friends.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.wm.R;

/**
 * 显示一张图片
 */
public class ImageDetailFragment extends Fragment {

	/**
	 * Puts the URL in the arguments bundle, which the framework keeps when it recreates the
	 * fragment.
	 */
	public static ImageDetailFragment newInstance(String url) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		// RGB_565 stores two bytes per pixel and drops alpha. The image is cached in memory only,
		// with no disk cache set.
		ImageLoader.getInstance().displayImage(getArguments().getString("url"), image,
				new DisplayImageOptions.Builder().showImageOnFail(R.drawable.load_error).cacheInMemory(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build(),
				new MySimpleImageLoadingListener(R.drawable.load_error, image));
		return image;
	}
}
