/*
 * Menu screen that opens a per-type message list for one chat group. The group id arrives as an
 * intent extra and is passed on unchanged. Each menu row starts TypeMessageActivity with a numeric
 * messageType code picked by the tapped view's id.
 */
package com.ralravia.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.ralravia.wm.R;

/** 聊天分类操作 */
public class ChatTypesActivity extends BaseActivity implements View.OnClickListener {
	EMGroup group;
	int deletePosition;
	String groupid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_types);
		groupid = getIntent().getStringExtra("groupid");
		group = EMGroupManager.getInstance().getGroup(groupid);
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rltxt:
			startActivity(new Intent(this, TypeMessageActivity.class)
					.putExtra("groupid", groupid).putExtra("messageType",
							1));
			break;
		case R.id.rlimage:
			startActivity(new Intent(this, TypeMessageActivity.class)
					.putExtra("groupid", groupid).putExtra("messageType",
							3));
			break;
		case R.id.rlvoice:
			startActivity(new Intent(this, TypeMessageActivity.class)
					.putExtra("groupid", groupid).putExtra("messageType",
							4));
			break;
		case R.id.rllocation:
			startActivity(new Intent(this, TypeMessageActivity.class)
					.putExtra("groupid", groupid).putExtra("messageType",
							6));
			break;
		case R.id.rlvideo:
			startActivity(new Intent(this, TypeMessageActivity.class)
					.putExtra("groupid", groupid).putExtra("messageType",
							5));
			break;
		case R.id.rlfile:
			startActivity(new Intent(this, TypeMessageActivity.class)
					.putExtra("groupid", groupid).putExtra("messageType",
							2));
			break;
		default:
			break;
		}

	}
}
