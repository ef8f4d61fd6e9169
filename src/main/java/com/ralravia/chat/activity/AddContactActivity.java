/*
 * Reads an account id and opens the user details screen for it under the extra ease_userid. It
 * does no lookup itself.
 */
package com.ralravia.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralravia.wm.R;

/**
 * 添加好友：输入对方的账号（环信ID）后查看其资料
 */
public class AddContactActivity extends BaseActivity {
	private EditText etUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		etUsername = (EditText) findViewById(R.id.edit_note);
	}

	public void searchContact(View view) {
		// Trimming rejects input made only of spaces and keeps surrounding spaces out of the
		// details screen.
		String username = etUsername.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(new Intent(this, UserDetailsActivity.class).putExtra("ease_userid", username));
	}
}
