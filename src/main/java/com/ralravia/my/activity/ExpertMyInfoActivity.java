/*
 * Shows the expert's avatar, name and gender, and opens sub-screens from five rows. The name,
 * signature and gender rows share one index. That index picks the type extra sent to
 * ExpertModifyUserInfoActivity, serves as the request code, and selects the TextView that
 * onActivityResult fills with the returned "result" string.
 */
package com.ralravia.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.chat.utils.UserUtils;
import com.ralravia.wm.R;

/**
 * 专家的个人信息：姓名、个性签名、性别可修改，另有意见反馈与黑名单
 */
public class ExpertMyInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Index-aligned with values and with the row order in onClick: index 0 is name, 1 is signature
	 * and 2 is gender.
	 */
	private static final String[] TYPES = { "1", "2", "3" };
	private TextView[] values;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_my_activity_info);
		UserUtils.setUserAvatar(this, user.getLogo(), (ImageView) findViewById(R.id.my_tximg));
		values = new TextView[] { (TextView) findViewById(R.id.my_name), (TextView) findViewById(R.id.my_sign),
				(TextView) findViewById(R.id.my_sex) };
		values[0].setText(user.getName());
		values[2].setText(user.getGender());
		for (int id : new int[] { R.id.ll_name, R.id.ll_sign, R.id.ll_sex, R.id.ll_suggestion, R.id.ll_black_list }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_suggestion:
			startActivity(new Intent(this, ExpertSuggestionActivity.class));
			break;
		case R.id.ll_black_list:
			startActivity(new Intent(this, ExpertBlacklistActivity.class));
			break;
		default:
			// Only the three edit rows reach this branch. For example, ll_sign gives index 1, so
			// type "2" is sent with request code 1.
			int index = v.getId() == R.id.ll_name ? 0 : v.getId() == R.id.ll_sign ? 1 : 2;
			startActivityForResult(new Intent(this, ExpertModifyUserInfoActivity.class).putExtra("type", TYPES[index]), index);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit, or a request code of 3 or more, leaves every field unchanged.
		if (resultCode == RESULT_OK && data != null && requestCode < values.length) {
			values[requestCode].setText(data.getStringExtra("result"));
		}
	}
}
