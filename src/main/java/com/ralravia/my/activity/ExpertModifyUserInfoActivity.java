/*
 * Edits one field of the signed-in user's profile, chosen by the "type" extra: "1" is name, "2" is
 * signature and "3" is gender. init shows either the text box or the gender radio group, and the
 * radio listener keeps temp in step with the checked button. saveInfo checks the input and sends
 * it as query parameters to the modify-info URL. When the reply has a successflag of 1, it updates
 * and saves the cached User and returns the value to the caller as the "result" extra with
 * RESULT_OK.
 */
package com.ralravia.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.question.QuestionHttpURL;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.wm.R;

public class ExpertModifyUserInfoActivity extends BaseActivity{

	TextView typeContent;
	EditText saveContent;
	RadioButton male,female;
	RadioGroup sex;
	String type;
	/**
	 * Gender text sent for type "3". It is set from the stored user in init and by the radio
	 * listener, and stays null if no user is loaded and no button has been tapped.
	 */
	String temp;
	private InputMethodManager inputMethodManager;
	User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_activity_user_modify);
		user = ChatApplication.getInstance().getUser_2();
		init();
		 inputMethodManager = (InputMethodManager)this.getSystemService(Activity.INPUT_METHOD_SERVICE);
		 this.getWindow().setSoftInputMode(
                 WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 hideSoftKeyboard();
	}
	
	public void init(){
		saveContent = (EditText)this.findViewById(R.id.saveContent);
 		typeContent = (TextView)this.findViewById(R.id.typeContent);
 		sex = (RadioGroup)this.findViewById(R.id.sex);
 		male = (RadioButton)this.findViewById(R.id.male);
		female = (RadioButton)this.findViewById(R.id.female);
		// Requires extras carrying a type; starting this activity without extras throws here.
		type = this.getIntent().getExtras().getString("type");
			// Types 1 and 2 share the text box and differ only in the label; any other type keeps
			// the box with no label.
			if("1".equals(type)){
				typeContent.setText("姓名：");
				saveContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else if("2".equals(type)){
				typeContent.setText("个性签名：");
				saveContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else if("3".equals(type)){
				typeContent.setText("性别：");
				saveContent.setVisibility(View.GONE);
				sex.setVisibility(View.VISIBLE);
			}
			if(user!=null){
				// Any gender other than exactly 男, null included, preselects female.
				if("男".equals(user.getGender())){
					male.setChecked(true);
					temp = "男";
				}else{
					female.setChecked(true);
					temp = "女";
				}
			}

		
 		sex.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
	}
	
	void hideSoftKeyboard() {
		  // Skipped when the window mode is already SOFT_INPUT_STATE_HIDDEN; otherwise it hides
		  // the keyboard from the focused view, if there is one.
		  if(getWindow().getAttributes().softInputMode !=
		  WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
		    if(getCurrentFocus()!=null){
		    	inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
		          .getWindowToken() ,InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		    }
		}
	
	
	public void saveInfo(View view){
		String path = QuestionHttpURL.HOSTURL+QuestionHttpURL.MOD_INFO;
		if(user!=null){
			path+="?user_id="+user.getId();
		}
		// Final so that the anonymous task can read it; an unknown type sends no field and returns
		// an empty result.
		final String resultValue;
		if("1".equals(type)){
			String nicheng = saveContent.getText().toString().trim();
			if(TextUtils.isEmpty(nicheng)){
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			resultValue = nicheng;
			path+="&name="+Uri.encode(nicheng);
		}else if("2".equals(type)){
			String signs = saveContent.getText().toString().trim();
			// A trimmed length of 15 or more is rejected, so 14 characters pass.
			if(signs.length()>=15){
				Toast.makeText(this, "签名太长，不超过15个字", Toast.LENGTH_SHORT).show();
				return;
			}
			resultValue = signs;
			path+="&sign="+Uri.encode(signs);
		}else if("3".equals(type)){
			resultValue = temp;
			path+="&sex="+temp;
		}else{
			resultValue = "";
		}
		new AsynHttp(new HttpTask(path,null) {
		    
		    // Carries the parsed reply from onSuccess to onFinished; it is null if onSuccess did
		    // not run.
		    MyResponse myresponse;
            @Override
			public void onStart() {
				WaitProgressDialog.show(ExpertModifyUserInfoActivity.this, true, true);
				super.onStart();
			}
			@Override
			public void onSuccess(String response) {
				myresponse = FastjsonUtil.json2object(response, MyResponse.class);
			}
			@Override
	        public void onError() {
	        	WaitProgressDialog.hideDialog();
	        	Toast.makeText(ExpertModifyUserInfoActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_SHORT).show();
	        }
			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// Only name and gender are written into the cached User; a new signature goes back
				// to the caller but is not stored locally.
				if(myresponse!=null && myresponse.getSuccessflag()==1){
					User user = ChatApplication.getInstance().getUser_2();
					if(user!=null){
						if("1".equals(type)){
							user.setName(resultValue);
						}else if("3".equals(type)){
							user.setGender(resultValue);
						}
						ChatApplication.getInstance().setUser(user);
						ChatApplication.getInstance().saveUser(user);
					}
					Intent intent = new Intent();
					intent.putExtra("result", resultValue);
					ExpertModifyUserInfoActivity.this.setResult(Activity.RESULT_OK, intent);
					ExpertModifyUserInfoActivity.this.finish();
				}else{
					Toast.makeText(ExpertModifyUserInfoActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
    private class OnCheckedChangeListenerImp implements
    RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			  // Any other id, including -1 when the group is cleared, sets 男.
			  if (female.getId() == checkedId) {
				  temp = "女";
			   } else {
				   temp = "男";
			   }
		}

    }
}
