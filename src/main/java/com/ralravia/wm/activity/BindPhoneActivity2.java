/*
 * Binds a phone number to the logged-in user. The user first requests an SMS code via SMSSDK and
 * then submits it, and only SMSSDK's confirmation of the submitted code triggers the server call.
 * SMSSDK callbacks are wrapped as Messages and handled on the UI thread by handleMessage, which
 * shows a toast, resets the countdown or calls bind(). The number typed at submit time is kept in
 * mobile for that later call, and count is shared by the click handler, the once-a-second timer
 * and the error path. A successful server reply saves the new number on the user and closes the
 * screen without starting another activity.
 */
package com.ralravia.wm.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.MyLog;
import com.ralravia.wm.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BindPhoneActivity2 extends  BaseActivity implements Handler.Callback, View.OnClickListener{
	
	/**
	 * Current user from the application; its id and type feed the bind request, and its mobile is
	 * replaced once the server accepts the number.
	 */
	User user;
	long user_id;
	int user_type;
	/**
	 * Read from the "className" intent extra in onCreate.
	 */
	String className;
	private EditText mobileEditText,codeEditText;
	private Button btngetcode;
	private Button btnbind;
	/**
	 * Matches exactly eleven digits: "12345678901" passes, while "1234567890" or "+8612345678901"
	 * fails.
	 */
	String mobile_regExp = "^[0-9]{11}$";
	/**
	 * Countdown seconds; while non-zero, clicks on the get-code button start nothing new, and
	 * failures or unhandled SMSSDK events set it back to 0.
	 */
	int count = 0;
	private InputMethodManager inputMethodManager;
	private Handler handler;
	private ProgressDialog pd = null;
	int  lastcount;
	/**
	 * Set on the bind click and read by bind() once SMSSDK confirms the code.
	 */
	String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the UI thread, so SMSSDK results posted through it are handled where views
		// and toasts can be used.
		handler = new Handler(this);
		user = ChatApplication.getInstance().getUser_2();
		user_id = user.getId();
		user_type = user.getUsertype();
		className = getIntent().getStringExtra("className");
		setContentView(R.layout.activity_bind_phone);
		this.mobileEditText = (EditText) findViewById(R.id.mobile);
		this.codeEditText = (EditText) findViewById(R.id.checkcode);
		this.btngetcode = (Button) findViewById(R.id.btngetcode);
		this.btnbind = (Button) findViewById(R.id.btnbind);
		btngetcode.setOnClickListener(this);
		btnbind.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideSoftKeyboard();
		// Must run after the handler exists, since SMSSDK callbacks are forwarded to it.
		initSDK(this);
	}
	
	void hideSoftKeyboard() {
		// Skips hiding when the window is already marked hidden or nothing has focus, because the
		// focused view provides the window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
	
	
	@Override
	public void onDestroy() {
		// Drops the SMSSDK handlers so results no longer reach this activity after it is
		// destroyed.
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
	}


	/********************************************s短信注册部分**************************************************************************/

	private void initSDK(Context context) {
		// Each SMSSDK event is copied into a Message, with the event in arg1, the result in arg2
		// and the data in obj, and sent to handler.
		SMSSDK.initSDK(this, ChatApplication.APPKEY, ChatApplication.APPSECRET);
		EventHandler eh=new EventHandler(){

			@Override
			public void afterEvent(int event, int result, Object data) {

				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				msg.what = MSG_SMSSDK_CALLBACK;
				handler.sendMessage(msg);
			}

		};
		SMSSDK.registerEventHandler(eh); 
	}


	private static final int MSG_SMSSDK_CALLBACK = 1;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SMSSDK_CALLBACK:
			// For a successful result, a submitted code leads to bind(), a sent code leads to a
			// toast, and any other event zeroes count.
			if(msg.arg2!=SMSSDK.RESULT_ERROR){
				switch (msg.arg1) { 
				case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE://提交验证码成功 
					MyLog.d("EVENT_SUBMIT_VERIFICATION_CODE", "******************");
					//提交验证码成功,进行绑定
					bind();
					break; 

				case SMSSDK.EVENT_GET_VERIFICATION_CODE://获取验证码成功 

					Toast.makeText(this, "验证码已经发送", Toast.LENGTH_SHORT).show();
					break; 
				default: 
					count = 0; 
					break; 
				} 
			}else{
				MyLog.d("RESULT_ERROR", "******************");
				// On error the dialog is closed if one exists and count is zeroed. obj is then
				// read as a Throwable whose message is parsed as JSON, and its "detail" text is
				// toasted only when "status" is positive and "detail" is non-empty; any cast or
				// parse failure lands in the catch.
				if(pd!=null)
					pd.dismiss();
				this.count=0;
				try {
					((Throwable) msg.obj).printStackTrace(); 
					Throwable throwable = (Throwable) msg.obj; 
					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail"); //错误描述 
					int status = object.optInt("status"); //错误代码 
					if (status > 0 && !TextUtils.isEmpty(des)) {
						Toast.makeText(this, des, Toast.LENGTH_SHORT).show();
						return false; 
					} 
				} catch (Exception e) { 
					e.printStackTrace();
				} 
			}
			break;
		}
		// false lets Handler fall through to its own handleMessage, which is not overridden.
		return false; 
	}

	@Override
	public void onClick(View v) {
		final String phone = mobileEditText.getText().toString();

		switch (v.getId()) {
		case R.id.btngetcode:
			hideSoftKeyboard();
			// An empty or malformed number falls through here without any message.
			if(!TextUtils.isEmpty(phone) && Pattern.matches(mobile_regExp, phone)){
				if(count==0){
					count=60;
					SMSSDK.getVerificationCode("86", phone); 
					final Timer timer = new Timer();
					// Fires every second after an initial one-second wait. From 60, tick one shows
					// 60 and leaves 59; tick sixty leaves 0, and tick sixty-one restores the retry
					// text and cancels the timer.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(count > 0){
										btngetcode.setText(getString(R.string.timer_get_checkcode, count+""));
										count--;
									}else{
										btngetcode.setText(getString(R.string.repeat_get_checkcode));
										timer.cancel();
									}
								}
							});

						}
					}, 1000, 1000);
				}
			}

			break;
		case R.id.btnbind:
			String verifyCode = codeEditText.getText().toString();
			if(TextUtils.isEmpty(verifyCode)){
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				mobile = phone;
				// Only hands the code to SMSSDK; the server bind waits for SMSSDK's submit-success
				// callback to call bind().
				SMSSDK.submitVerificationCode("86", phone, verifyCode); 
				MyLog.v("发送验证码", "**********************");
				pd = new ProgressDialog(this); 
				pd.setCanceledOnTouchOutside(false); 
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() { 

					@Override 
					public void onCancel(DialogInterface dialog) { 
						// Cancelling, for example with the back key, also dismisses the dialog.
						pd.dismiss();
					} 

				}); 
				pd.setMessage("正在提交"); 
				pd.show();

			} catch (Exception e) {

				e.printStackTrace();

			}

			break;
		default:
			break;
		}
	}

	public void bind(){
		this.hideSoftKeyboard();
		// Trims and rechecks the stored number before posting user_id, user_type and tel; if it
		// fails the check, the phone field gets focus instead.
		this.mobile = this.mobile.trim();
		if(!TextUtils.isEmpty(mobile) && Pattern.matches(mobile_regExp, mobile)){
			String path = ChatHttpUrl.HOSTURL+"/sdwmzz/bind_telphone";
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("user_id", ""+user_id);
			param.put("user_type", ""+user_type);
			param.put("tel", mobile);
			this.bindPost(path, param);
		}else{
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			mobileEditText.requestFocus();
		}
	}

	/**
	 * 绑定手机号
	 */
	public void bindPost(String path, HashMap<String, String> param) {
		Log.e("AAA", "bindPost: **********绑定手机号接口--"+path);
		new AsynHttp(new HttpTask(path, param){
			// Set by onSuccess only when the body is non-empty; a null value in onFinished
			// produces the generic failure toast.
			MyResponse myresponse;
			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response)){
					myresponse = FastjsonUtil.json2object(response, MyResponse.class);
				}
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFinished() {
				MyLog.e("onback", "***********1");
				pd.dismiss();
				if(myresponse!=null){
					MyLog.e("onback", "2");
					// Only a successflag of 1 counts as bound: the user is updated, saved and the
					// screen finishes; any other value means the number is already an account.
					if(myresponse.getSuccessflag()==1){
						MyLog.e("onback", "3");
						//更新手机号
						user.setMobile(mobile);
						ChatApplication.getInstance().saveUser(user);
						BindPhoneActivity2.this.finish();
					}else{
						Toast.makeText(BindPhoneActivity2.this, "该手机号已是平台账号，请更换手机号绑定", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(BindPhoneActivity2.this, "绑定手机号失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onError() {
				pd.dismiss();
				Toast.makeText(BindPhoneActivity2.this, "绑定手机号失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}

		});
	}


}
