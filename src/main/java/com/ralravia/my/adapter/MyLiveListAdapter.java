/*
 * Presents courses with the live-course row, only reordering the constructor arguments for the
 * base adapter.
 */
package com.ralravia.my.adapter;

import android.content.Context;

import com.ralravia.videotopic.adapter.JzxxZBVideoListAdapter;
import com.ralravia.videotopic.domain.Course;

import java.util.ArrayList;

/**
 * 我的直播课：直播课程行
 */
public class MyLiveListAdapter extends JzxxZBVideoListAdapter {

	public MyLiveListAdapter(Context context, ArrayList<Course> courses) {
		super(courses, context);
	}
}
