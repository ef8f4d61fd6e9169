/*
 * Registers each screen in the application's activity list on create and removes it on destroy;
 * back() suits a layout click handler and simply finishes the screen.
 */
package com.ralravia.wm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralravia.chat.ChatApplication;

/**
 * 界面基类：登记到应用的界面列表，提供返回按钮
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChatApplication.getInstance().addActivity(this);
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
