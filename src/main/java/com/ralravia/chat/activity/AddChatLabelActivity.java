/*
 * Collects a label text and returns it to the caller under the extra topic with RESULT_OK. If the
 * user backs out, no result is set.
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
 * 新增群聊标签：返回标签内容topic
 */
public class AddChatLabelActivity extends BaseActivity {
	private EditText etTopic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_add_label);
		etTopic = (EditText) findViewById(R.id.topic);
	}

	public void save(View view) {
		// The text is trimmed, so input made only of whitespace counts as empty and is refused
		// with a toast.
		String topic = etTopic.getText().toString().trim();
		if (TextUtils.isEmpty(topic)) {
			Toast.makeText(this, "请输入标签内容", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("topic", topic));
		finish();
	}
}
