/*
 * Reuses RewenListAdapter unchanged for school news, passing the list and context straight
 * through.
 */
package com.ralravia.wm.adapter;

import android.content.Context;

import com.ralravia.wm.domain.NewsWord;

import java.util.List;

/**
 * 学校资讯列表：与热文列表同样的行
 */
public class SchoolNewsListAdapter extends RewenListAdapter {

	public SchoolNewsListAdapter(List<NewsWord> alls, Context context) {
		super(alls, context);
	}
}
