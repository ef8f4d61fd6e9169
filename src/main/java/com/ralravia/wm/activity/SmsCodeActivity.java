/*
 * Base for screens that take a phone number, an SMS code and a password. Subclasses call the
 * two-argument onCreate with their layout and then call verify(). The SDK's events are relayed
 * through a Handler created in onCreate to handleMessage, and a successful code submission calls
 * onVerified, where the subclass posts its own request. The event handler is registered on create,
 * and all handlers are unregistered on destroy.
 */
package com.ralravia.wm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ralravia.chat.ChatApplication;
import com.ralravia.wm.R;

import java.util.regex.Pattern;

/**
 * 手机号、短信验证码和密码的界面：验证码核对通过后交给子类提交
 */
public abstract class SmsCodeActivity extends BaseActivity implements Handler.Callback {
	/**
	 * Protected so that subclasses can read the entered values when they post.
	 */
	protected EditText mobileEditText, codeEditText, pwdEditText;
	private Handler handler;
	/**
	 * Accepts exactly eleven ASCII digits; ten digits, spaces or a leading plus sign fail.
	 */
	String mobile_regExp = "^[0-9]{11}$";

	/**
	 * Subclasses must call this instead of the one-argument onCreate, because it sets the layout,
	 * fields and handler that the rest of the class uses.
	 */
	protected void onCreate(Bundle savedInstanceState, int layout) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		mobileEditText = (EditText) findViewById(R.id.mobile);
		codeEditText = (EditText) findViewById(R.id.checkcode);
		pwdEditText = (EditText) findViewById(R.id.password);
		handler = new Handler(this);
		SMSSDK.initSDK(this, ChatApplication.APPKEY, ChatApplication.APPSECRET);
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Packs the event into what and the result into arg1 so that handleMessage can
				// tell them apart.
				handler.sendMessage(handler.obtainMessage(event, result, 0, data));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removes every SDK event handler, not only the one this screen registered.
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
	}

	/** 获取验证码 */
	public void getCode(View view) {
		String phone = mobileEditText.getText().toString();
		if (Pattern.matches(mobile_regExp, phone)) {
			SMSSDK.getVerificationCode("86", phone);
		} else {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}
	}

	/** 先核对验证码，缺验证码或密码时提示emptyMessage */
	protected void verify(String emptyMessage) {
		if (!Pattern.matches(mobile_regExp, mobileEditText.getText().toString())) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(codeEditText.getText()) || TextUtils.isEmpty(pwdEditText.getText())) {
			Toast.makeText(this, emptyMessage, Toast.LENGTH_SHORT).show();
		} else {
			SMSSDK.submitVerificationCode("86", mobileEditText.getText().toString(), codeEditText.getText().toString());
		}
	}

	/** 验证码正确 */
	protected abstract void onVerified();

	@Override
	public boolean handleMessage(Message msg) {
		// Any error result is reported as a wrong code, whichever event produced it, including a
		// failed send.
		if (msg.arg1 == SMSSDK.RESULT_ERROR) {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
		} else if (msg.what == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
			Toast.makeText(this, "验证码已经发送", Toast.LENGTH_SHORT).show();
		} else if (msg.what == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
			onVerified();
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
