/*
 * Feeds post images into the generic thumbnail grid, which loads each image from its attach
 * address.
 */
package com.ralravia.friends.adapter;

import android.content.Context;

import com.ralravia.friends.domain.FriendNewsImage;
import com.ralravia.widget.adapters.ThumbGridAdapter;

import java.util.ArrayList;

/**
 * 图片宫格
 */
public class NoScrollGridAdapter extends ThumbGridAdapter<FriendNewsImage> {

	public NoScrollGridAdapter(Context context, ArrayList<FriendNewsImage> images) {
		super(context, images);
	}

	@Override
	protected String getUrl(FriendNewsImage image) {
		return image.getAttach();
	}
}
