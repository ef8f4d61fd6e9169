/*
 * Base for the chat and profile screens. Each instance adds itself to the application's activity
 * list on create, removes itself on destroy, and caches the current user at creation.
 */
package com.ralravia.chat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;

/**
 * 聊天与个人中心界面的基类：登记到应用的界面列表，提供返回按钮
 */
public class BaseActivity extends FragmentActivity {
	/** 当前用户，未登录为null */
	protected User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChatApplication.getInstance().addActivity(this);
		// Read once at creation, so a later login or logout shows up only when the activity is
		// created again.
		user = ChatApplication.getInstance().getUser_2();
	}

	@Override
	protected void onDestroy() {
		ChatApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 返回 */
	public void back(View view) {
		finish();
	}
}
