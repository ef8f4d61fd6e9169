/*
 * Displays the platform's total and active user counts fetched from the server. onSuccess parses
 * the response into the count field and onFinished writes it to the two labels. If parsing yields
 * nothing, the labels keep their layout text and no toast is shown. A request error shows a retry
 * toast.
 */
package com.ralravia.wm.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;
import com.ralravia.wm.domain.ParseJson;
import com.ralravia.wm.domain.SchoolCount;

/**
 * 平台用户统计：用户总数与活跃用户数
 */
public class CountActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count);
		// Declared final so the anonymous task can write to these labels from its callbacks.
		final TextView tvusernum = (TextView) findViewById(R.id.tv_usernum);
		final TextView tvactivenum = (TextView) findViewById(R.id.tv_activenum);
		new AsynHttp(new HttpTask(JZXXHttpURL.HOSTURL + JZXXHttpURL.GET_USER_COUNT, null) {
			SchoolCount count;

			@Override
			public void onSuccess(String response) {
				count = ParseJson.getSchoolCount(response);
			}

			@Override
			public void onFinished() {
				if (count != null) {
					tvusernum.setText("用户总数：" + count.getUser_all());
					tvactivenum.setText("活跃用户：" + count.getUser_active());
				}
			}

			@Override
			public void onError() {
				Toast.makeText(CountActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
