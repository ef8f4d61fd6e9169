/*
 * Thumbnail grid over WorkImage items: the base ThumbGridAdapter does the display, and this class
 * only supplies each item's attach string as the image URL.
 */
package com.ralravia.work.adapter;

import android.content.Context;

import com.ralravia.work.domain.WorkImage;
import com.ralravia.widget.adapters.ThumbGridAdapter;

import java.util.ArrayList;

/**
 * 图片宫格
 */
public class NoScrollGridAdapter extends ThumbGridAdapter<WorkImage> {

	public NoScrollGridAdapter(Context context, ArrayList<WorkImage> images) {
		super(context, images);
	}

	@Override
	protected String getUrl(WorkImage image) {
		return image.getAttach();
	}
}
