/*
 * Image grid for question pictures, reusing ThumbGridAdapter and supplying only how to get each
 * image's URL.
 */
package com.ralravia.question.adapter;

import android.content.Context;

import com.ralravia.question.domain.QuestionImage;
import com.ralravia.widget.adapters.ThumbGridAdapter;

import java.util.ArrayList;

/**
 * 图片宫格
 */
public class NoScrollGridAdapter extends ThumbGridAdapter<QuestionImage> {

	public NoScrollGridAdapter(Context context, ArrayList<QuestionImage> images) {
		super(context, images);
	}

	/**
	 * Each QuestionImage's URL is its img field.
	 */
	@Override
	protected String getUrl(QuestionImage image) {
		return image.getImg();
	}
}
