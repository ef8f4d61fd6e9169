/*
 * First step of changing the bound phone. The current number comes from the phone extra, a code is
 * sent to it, and submitting a correct code opens BindPhoneActivity2 and finishes this screen. SDK
 * events are forwarded through the Handler to handleMessage, which reports errors and sends as
 * toasts.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ralravia.chat.ChatApplication;
import com.ralravia.wm.R;

/**
 * 更换绑定的手机：先用原手机号的验证码验证身份，再绑定新手机号
 */
public class UnBindPhoneActivity extends BaseActivity implements Handler.Callback {
	private String phone;
	private EditText codeEditText;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbind_phone);
		// A missing extra leaves phone null, and it is passed as is to both SDK calls.
		phone = getIntent().getStringExtra("phone");
		((TextView) findViewById(R.id.mobile)).setText(phone);
		codeEditText = (EditText) findViewById(R.id.checkcode);
		handler = new Handler(this);
		SMSSDK.initSDK(this, ChatApplication.APPKEY, ChatApplication.APPSECRET);
	}

	/** 只在前台时接收短信事件，下一步的绑定界面有自己的接收者 */
	@Override
	protected void onResume() {
		super.onResume();
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				handler.sendMessage(handler.obtainMessage(event, result, 0, data));
			}
		});
	}

	@Override
	protected void onPause() {
		// Removes all SDK handlers, so this screen stops reacting once the next screen registers
		// its own.
		SMSSDK.unregisterAllEventHandler();
		super.onPause();
	}

	/** 向原手机号发验证码 */
	public void getCode(View view) {
		SMSSDK.getVerificationCode("86", phone);
	}

	/** 核对验证码 */
	public void unbind(View view) {
		if (TextUtils.isEmpty(codeEditText.getText())) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			SMSSDK.submitVerificationCode("86", phone, codeEditText.getText().toString());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// An error result from either event is shown as a wrong code.
		if (msg.arg1 == SMSSDK.RESULT_ERROR) {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
		} else if (msg.what == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
			Toast.makeText(this, "验证码已经发送", Toast.LENGTH_SHORT).show();
		} else if (msg.what == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
			// Only a successful code submission moves on; the old number is not passed to the next
			// screen.
			startActivity(new Intent(this, BindPhoneActivity2.class));
			finish();
		}
		return false;
	}
}
