/*
 * Puts a fallback drawable into a fixed ImageView when an image load fails.
 */
package com.ralravia.http;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载失败时显示默认图片
 */
public class MySimpleImageLoadingListener extends SimpleImageLoadingListener {
	private int drawableRes;
	private ImageView imageView;

	public MySimpleImageLoadingListener(int drawableRes, ImageView imageView) {
		this.drawableRes = drawableRes;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// This uses the ImageView captured at construction rather than the view argument, so the
		// listener must be built for the same view it is used with. Start, completion and
		// cancellation keep the empty default handling of SimpleImageLoadingListener.
		imageView.setImageResource(drawableRes);
	}
}
