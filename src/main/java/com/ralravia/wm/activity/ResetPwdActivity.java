/*
 * Password reset on top of SmsCodeActivity. resetPwd() verifies the SMS code, and after a
 * successful check the phone number and new password are posted. The response is parsed into
 * myresponse. A success flag of 1 shows a toast and finishes the screen; anything else shows the
 * server's response body, or a fallback when nothing was parsed.
 */
package com.ralravia.wm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.wm.R;

import java.util.HashMap;

/**
 * 找回密码：绑定的手机号收到验证码后设置新密码
 */
public class ResetPwdActivity extends SmsCodeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, R.layout.activity_reset_pwd);
	}

	/** 核对验证码 */
	public void resetPwd(View view) {
		verify("请输入验证码和新密码");
	}

	@Override
	protected void onVerified() {
		resetPost();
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
				// Any flag other than 1 counts as failure, and the screen stays open so the user
				// can try again.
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
