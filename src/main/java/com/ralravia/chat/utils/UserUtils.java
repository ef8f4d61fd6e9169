/*
 * Shows a user's avatar from a URL and falls back to the bundled default image.
 */
package com.ralravia.chat.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.wm.R;

/**
 * 用户头像
 */
public class UserUtils {
	/** 显示头像，无头像或加载失败时显示默认头像 */
	public static void setUserAvatar(Context context, String logoUrl, ImageView imageView) {
		// Null and empty both mean there is no avatar, so no load is started.
		if (logoUrl == null || logoUrl.length() == 0) {
			imageView.setImageResource(R.drawable.default_avatar);
		} else {
			// The load runs asynchronously. The listener gets the default drawable and the same
			// view, so a failed load ends on that view.
			ImageLoader.getInstance().displayImage(logoUrl, imageView,
					new MySimpleImageLoadingListener(R.drawable.default_avatar, imageView));
		}
	}
}
