/*
 * Settings menu whose rows open notification settings, chat settings or the expert blacklist, with
 * the activity itself as the shared click handler.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralravia.chat.ChatApplication;
import com.ralravia.my.activity.ExpertBlacklistActivity;
import com.ralravia.chat.activity.SettingChatActivity;
import com.ralravia.chat.activity.SettingNotificationActivity;
import com.ralravia.chat.domain.User;
import com.ralravia.wm.R;

public class SettingsActivity extends com.ralravia.chat.activity.BaseActivity implements View.OnClickListener{


	private RelativeLayout blacklistContainer;
	private RelativeLayout chatSet;
	private RelativeLayout notificationSet;
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_conversation_settings);
		// When restored with the isConflict flag set, setup stops after the layout, so the rows
		// get no listeners and user stays unset.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict")) {
			return;
		}
		user =ChatApplication.getInstance().getUser_2();

		notificationSet = (RelativeLayout)findViewById(R.id.notification_set);
		chatSet = (RelativeLayout)findViewById(R.id.chat_set);
		blacklistContainer = (RelativeLayout) findViewById(R.id.ll_black_list);


		notificationSet.setOnClickListener(this);
		chatSet.setOnClickListener(this);
		blacklistContainer.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Routes by the clicked view's id; any id other than the three rows falls to default and
		// does nothing.
		switch (v.getId()) {
			case R.id.notification_set:
				startActivity(new Intent(SettingsActivity.this, SettingNotificationActivity.class));
				break;
			case R.id.chat_set:
				startActivity(new Intent(SettingsActivity.this, SettingChatActivity.class));
				break;
			case R.id.ll_black_list://黑名单
				startActivity(new Intent(SettingsActivity.this, ExpertBlacklistActivity.class));
				break;
			default:
				break;
		}

	}
	/**
	 * Closes the screen and takes a View so that it can serve as a click handler.
	 */
	public void back(View view){
		finish();
	}



}
