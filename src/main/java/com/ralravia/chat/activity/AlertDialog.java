/*
 * A dialog-styled activity that shows the text of the msg extra in its title view and closes when
 * ok is pressed.
 */
package com.ralravia.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralravia.wm.R;

/**
 * 对话框样式的提示界面，显示extra msg
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("msg"));
	}

	public void ok(View view) {
		finish();
	}
}
