/*
 * Tab with three entries. The school test entry only shows a toast. The two questionnaire entries
 * send guests to login and send signed-in users to TestDetailWebViewActivity, with a type and
 * title chosen by which view was clicked.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.wm.R;

/**
 * 考试标签：与测试问卷界面相同，游客去登录
 */
public class TestFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.test_fragment, container, false);
		view.findViewById(R.id.jiazhang).setOnClickListener(this);
		view.findViewById(R.id.student).setOnClickListener(this);
		view.findViewById(R.id.schooltest).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The school test is checked first, so its toast appears even for guests.
		if (v.getId() == R.id.schooltest) {
			Toast.makeText(getActivity(), "此项功能稍后呈现，敬请期待", Toast.LENGTH_SHORT).show();
		} else if (ChatApplication.getInstance().getUser_2() == null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			Intent intent = new Intent(getActivity(), TestDetailWebViewActivity.class);
			// Any view other than jiazhang that reaches this point, namely student, maps to type
			// 2.
			intent.putExtra("user_type", v.getId() == R.id.jiazhang ? 1 : 2);
			intent.putExtra("title", v.getId() == R.id.jiazhang ? "家长测试问卷" : "学生测试问卷");
			startActivity(intent);
		}
	}
}
