/*
 * Sends a friend request to the account passed in the extra friend_username, with the typed text
 * as the reason.
 */
package com.ralravia.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.ralravia.wm.R;

/**
 * 发送好友请求：附言后发给friend_username
 */
public class AddContactCheckActivity extends BaseActivity {
	private EditText etReason;
	private String toAddUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact_check);
		toAddUsername = getIntent().getStringExtra("friend_username");
		etReason = (EditText) findViewById(R.id.reason);
	}

	public void send(View view) {
		try {
			// The reason is sent untrimmed and may be empty. The request counts as successful once
			// this returns without throwing, and on failure the screen stays open so the user can
			// retry.
			EMContactManager.getInstance().addContact(toAddUsername, etReason.getText().toString());
			Toast.makeText(this, "发送请求成功，等待对方验证", Toast.LENGTH_SHORT).show();
			finish();
		} catch (EaseMobException e) {
			Toast.makeText(this, "请求添加好友失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
