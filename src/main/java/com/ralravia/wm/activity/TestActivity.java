/*
 * Questionnaire entry screen. When a user is logged in, the parent and student rows open
 * TestDetailWebViewActivity with user_type 1 or 2 and a title; otherwise they show a login prompt
 * popup. user is re-read from the application on every resume, so logging in elsewhere and coming
 * back enables the rows. The school test row only shows a coming-soon toast.
 */
package com.ralravia.wm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.wm.R;

public class TestActivity extends com.ralravia.chat.activity.BaseActivity{
	LinearLayout jiazhang,student,schooltest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_fragment);
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the current user so the click handlers see a login made on another screen.
		user =ChatApplication.getInstance().getUser_2();
	}

	private void initWidget(){
		jiazhang = (LinearLayout)findViewById(R.id.jiazhang);
		student = (LinearLayout) findViewById(R.id.student);
		schooltest = (LinearLayout) findViewById(R.id.schooltest);
		jiazhang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(user!=null){
					Intent intent = new Intent(TestActivity.this,TestDetailWebViewActivity.class);
					// user_type 1 marks the parent questionnaire, and the student row sends 2.
					intent.putExtra("user_type",1);
					intent.putExtra("title","家长测试问卷");
					startActivity(intent);
				}else{
					new PopupWindows(TestActivity.this, jiazhang);
				}

			}
		});
		student.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(user!=null){
					Intent intent = new Intent(TestActivity.this,TestDetailWebViewActivity.class);
					intent.putExtra("user_type",2);
					intent.putExtra("title","学生测试问卷");
					startActivity(intent);
				}else{
					new PopupWindows(TestActivity.this, jiazhang);
				}
			}
		});
		schooltest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(TestActivity.this,"此项功能稍后呈现，敬请期待",Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Login prompt that shows itself as soon as it is constructed, so callers only need to create
	 * it.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(final Context mContext, View parent) {
			View view = View
					.inflate(mContext, R.layout.login_popwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			// Fills the screen and is shown at the bottom of the parent's window, with its panel
			// animating in from the bottom.
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// A background drawable, together with focusable and outside-touchable, lets a touch
			// outside the popup or the back key close it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.btn_sure);
			Button bt2 = (Button) view.findViewById(R.id.btn_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Confirm opens the login screen and then closes the popup, while cancel only
					// closes it.
					startActivity(new Intent(mContext,LoginActivity.class));
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});

		}
	}



}
