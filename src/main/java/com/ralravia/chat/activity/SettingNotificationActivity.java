/*
 * Binds check boxes to boolean entries in the private preferences file chat_settings. Subclasses
 * override init to inflate their own layout and bind other keys.
 */
package com.ralravia.chat.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralravia.wm.R;

/**
 * 新消息通知设置：通知、声音、振动，保存在本机
 */
public class SettingNotificationActivity extends BaseActivity {
	public static final String PREFS = "chat_settings";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs after super.onCreate, so the screen is already registered with the application
		// when the layout is set.
		init();
	}

	protected void init() {
		setContentView(R.layout.activity_setting_notification);
		bind(R.id.cb_notification, "notification");
		bind(R.id.cb_sound, "sound");
		bind(R.id.cb_vibrate, "vibrate");
	}

	/** 把一个开关与一项设置关联 */
	protected void bind(int checkBoxId, final String key) {
		// Mode 0 is private mode. Every key defaults to true, so a fresh install shows all
		// switches on, and each toggle is written at once with commit.
		final SharedPreferences prefs = getSharedPreferences(PREFS, 0);
		CheckBox checkBox = (CheckBox) findViewById(checkBoxId);
		checkBox.setChecked(prefs.getBoolean(key, true));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean(key, isChecked).commit();
			}
		});
	}
}
