/*
 * Reuses the parent's binding, so the speaker switch is stored under the key speaker in the same
 * preferences file.
 */
package com.ralravia.chat.activity;

import com.ralravia.wm.R;

/**
 * 聊天设置：扬声器播放语音，保存在本机
 */
public class SettingChatActivity extends SettingNotificationActivity {

	@Override
	protected void init() {
		setContentView(R.layout.activity_setting_chat);
		bind(R.id.cb_speaker, "speaker");
	}
}
