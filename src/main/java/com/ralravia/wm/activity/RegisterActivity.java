package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.domain.User;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.wm.R;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 注册第一步：手机号、短信验证码和密码；注册成功后完善资料
 */
public class RegisterActivity extends BaseActivity implements Handler.Callback {
	private EditText mobileEditText, codeEditText, pwdEditText;
	private Handler handler;
	String mobile_regExp = "^[0-9]{11}$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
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

	/** 注册：先核对验证码 */
	public void register(View view) {
		if (!Pattern.matches(mobile_regExp, mobileEditText.getText().toString())) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(codeEditText.getText()) || TextUtils.isEmpty(pwdEditText.getText())) {
			Toast.makeText(this, "请输入验证码和密码", Toast.LENGTH_SHORT).show();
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
			registerPost();
		}
		return false;
	}

	private void registerPost() {
		final String account = mobileEditText.getText().toString();
		final String password = pwdEditText.getText().toString();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("account", account);
		param.put("pwd", password);
		new AsynHttp(new HttpTask(ChatHttpUrl.HOSTURL + ChatHttpUrl.REGISTER, param) {
			User user;
			String result;

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					result = jsonobj.optString("result");
					if ("success".equals(result)) {
						user = new User(account, password);
						JSONUtil.parseUser(jsonobj, user);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				if (user != null) {
					// 完善资料界面取当前用户，完成后才保存
					ChatApplication.getInstance().setUser(user);
					Intent intent = new Intent(RegisterActivity.this, CompleteUserInfoActivity.class);
					intent.putExtra("user", JSON.toJSONString(user));
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(RegisterActivity.this, result != null ? result : "注册失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(RegisterActivity.this, "注册失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
