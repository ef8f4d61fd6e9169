/*
 * Sends a friend request to the user named by the "friend_username" extra, with the text typed
 * into the reason field as the note. onCreate must run before send() so both fields are set.
 * send() makes the blocking contact call on a new thread and returns to the UI thread for the
 * toast. The screen closes only after a successful send.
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

	/** 环信的请求要连网，放到子线程里发 */
	public void send(View view) {
		// The note is read on the UI thread before the worker starts, so the worker never touches
		// the view.
		final String reason = etReason.getText().toString();
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(toAddUsername, reason);
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(AddContactCheckActivity.this, "发送请求成功，等待对方验证", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(AddContactCheckActivity.this, "请求添加好友失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
