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
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.wm.R;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 找回密码：绑定的手机号收到验证码后设置新密码
 */
public class ResetPwdActivity extends BaseActivity implements Handler.Callback {
	private EditText mobileEditText, codeEditText, pwdEditText;
	private Handler handler;
	String mobile_regExp = "^[0-9]{11}$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		mobileEditText = (EditText) findViewById(R.id.mobile);
		codeEditText = (EditText) findViewById(R.id.checkcode);
		pwdEditText = (EditText) findViewById(R.id.password);
		handler = new Handler(this);
		SMSSDK.initSDK(this, ChatApplication.APPKEY, ChatApplication.APPSECRET);
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				handler.sendMessage(handler.obtainMessage(event, result, 0, data));
			}
		});
	}

	@Override
	protected void onDestroy() {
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

	/** 重置密码：先核对验证码 */
	public void resetPwd(View view) {
		if (!Pattern.matches(mobile_regExp, mobileEditText.getText().toString())) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(codeEditText.getText()) || TextUtils.isEmpty(pwdEditText.getText())) {
			Toast.makeText(this, "请输入验证码和新密码", Toast.LENGTH_SHORT).show();
		} else {
			SMSSDK.submitVerificationCode("86", mobileEditText.getText().toString(), codeEditText.getText().toString());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == SMSSDK.RESULT_ERROR) {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
		} else if (msg.what == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
			Toast.makeText(this, "验证码已经发送", Toast.LENGTH_SHORT).show();
		} else if (msg.what == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
			resetPost();
		}
		return false;
	}

	private void resetPost() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("tel", mobileEditText.getText().toString());
		param.put("new_pwd", pwdEditText.getText().toString());
		new AsynHttp(new HttpTask(ChatHttpUrl.HOSTURL + ChatHttpUrl.RESET_PWD, param) {
			MyResponse myresponse;

			@Override
			public void onSuccess(String response) {
				myresponse = FastjsonUtil.json2object(response, MyResponse.class);
			}

			@Override
			public void onFinished() {
				if (myresponse != null && myresponse.getSuccessflag() == 1) {
					Toast.makeText(ResetPwdActivity.this, "密码已重置，请重新登录", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ResetPwdActivity.this, myresponse != null ? myresponse.getResponseBody() : "重置密码失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(ResetPwdActivity.this, "重置密码失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
