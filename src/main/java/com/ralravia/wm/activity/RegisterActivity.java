/*
 * Registration screen built on SmsCodeActivity. register() starts code verification, and only a
 * verified code triggers the POST of account and password. A success result builds the User,
 * stores it as the application's current user and opens the profile completion screen with the
 * user as JSON, finishing this screen. Any other outcome toasts the server's result text or a
 * fallback message.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.domain.User;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.wm.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册第一步：手机号、短信验证码和密码；注册成功后完善资料
 */
public class RegisterActivity extends SmsCodeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Calls the SmsCodeActivity overload, which runs the BaseActivity setup and binds the
		// three input fields.
		onCreate(savedInstanceState, R.layout.activity_register);
	}

	/** 核对验证码 */
	public void register(View view) {
		verify("请输入验证码和密码");
	}

	@Override
	protected void onVerified() {
		registerPost();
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
					// Only the exact string success produces a user; any other result is kept for
					// the failure toast.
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
					// optString returns an empty string for a missing key, so after a parsed
					// response the toast can be empty rather than showing the fallback.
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
