/*
 * Reuses the course row and makes its checkbox visible, so courses can be selected for deletion.
 */
package com.ralravia.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralravia.videotopic.adapter.JzxxVideoListAdapter;
import com.ralravia.videotopic.domain.Course;
import com.ralravia.wm.R;

import java.util.ArrayList;

/**
 * 我的课程：课程行，带删除时勾选的复选框
 */
public class MyClassesListAdapter extends JzxxVideoListAdapter {

	public MyClassesListAdapter(Context context, ArrayList<Course> courses) {
		super(courses, false, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Made visible on every bind, so recycled rows show the checkbox too.
		view.findViewById(R.id.cb).setVisibility(View.VISIBLE);
		return view;
	}
}
