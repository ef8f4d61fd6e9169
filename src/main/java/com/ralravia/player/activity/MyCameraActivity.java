/*
 * Shows the push address and start time from the launching intent, and toggles a streaming flag
 * together with its labels.
 */
package com.ralravia.player.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralravia.wm.R;

/**
 * 老师直播推流：用摄像头把直播课推到推流地址url。摄像头与推流SDK是设备，不在本工程中；
 * 本界面显示直播课与推流地址，开始与结束只记录推流状态。
 */
public class MyCameraActivity extends Activity {
	private boolean streaming;
	private Button btnStream;
	private TextView tvState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The url and start_time extras are shown as given. A missing start_time makes
		// getStringExtra return null, which the concatenation shows as "开始时间：null".
		setContentView(R.layout.activity_camera);
		((TextView) findViewById(R.id.url)).setText(getIntent().getStringExtra("url"));
		((TextView) findViewById(R.id.start_time)).setText("开始时间：" + getIntent().getStringExtra("start_time"));
		tvState = (TextView) findViewById(R.id.state);
		btnStream = (Button) findViewById(R.id.btn_stream);
		btnStream.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag. The button then offers the opposite action, and the
				// state label shows the current one.
				streaming = !streaming;
				btnStream.setText(streaming ? "结束直播" : "开始直播");
				tvState.setText(streaming ? "正在直播" : "未开始");
			}
		});
	}
}
