/*
 * Shows a course's title, its lecturer line and its HTML body in three text views. The course can
 * come through the constructor or later through setRes. show() fills the views only when both the
 * views and a course exist, so the two can arrive in either order.
 */
package com.ralravia.player.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravia.videotopic.domain.Course;
import com.ralravia.wm.R;

/**
 * 课程介绍：标题、主讲与简介
 */
public class ResourceAboutFragment extends Fragment {
	private Course res;
	private TextView tvtitle, tvteacher, tvbody;

	public ResourceAboutFragment() {
	}

	@SuppressLint("ValidFragment")
	public ResourceAboutFragment(Course res) {
		this.res = res;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resource_about, container, false);
		tvtitle = (TextView) view.findViewById(R.id.title);
		tvteacher = (TextView) view.findViewById(R.id.teacher);
		tvbody = (TextView) view.findViewById(R.id.body);
		show();
		return view;
	}

	/** 更新课程信息，界面已建立时立即显示 */
	public void setRes(Course res) {
		this.res = res;
		show();
	}

	private void show() {
		// tvtitle stands for all three views because onCreateView assigns them together. Before
		// that, or with no course, nothing is drawn.
		if (tvtitle != null && res != null) {
			tvtitle.setText(res.getTitle());
			tvteacher.setText(res.getHead_teacher_name() == null ? "" : "主讲：" + res.getHead_teacher_name());
			tvbody.setText(Html.fromHtml(res.getBody() == null ? "" : res.getBody()));
		}
	}
}
