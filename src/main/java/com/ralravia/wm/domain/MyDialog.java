/*
 * Shows two count strings and a confirm button, using the same store-then-fill pattern as the
 * other dialogs. The setters only keep values, and onCreate copies them into the views and hooks
 * the button to the listener.
 */
package com.ralravia.wm.domain;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralravia.wm.R;

public class MyDialog extends AlertDialog{
	private String usernumStr;
	private TextView tv_usernum;
	private TextView tv_activenum;
	private Button btn_sure;
	private String activenumStr;
	
	//按钮文字
	private String btnsureStr;
	private onYesClickListener onYesClickListener;
	
	public MyDialog(Context context) {
		super(context, R.style.MyDialog);
	}
	
	/**
	 * A null label keeps the button's existing text; the listener replaces any earlier one.
	 */
	public void setOnYesClickListener(String str,onYesClickListener onYesClickListener) {
		if(str != null){
			btnsureStr = str;
		}
		this.onYesClickListener = onYesClickListener;
	}

	/**
	 * initView has to run before initData and initEvent, which use the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog);
       //点击空白处对话框消失
       setCanceledOnTouchOutside(true);	
		initView();
		initData();
		initEvent();
	}
	
	private void initEvent() {
		
		// Only forwards the click to the listener; dismissing is up to the listener.
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(onYesClickListener != null){
					onYesClickListener.onYesClick();
				}
			}
		});
	}
	/**
	 * Both strings are held until onCreate, and a null value leaves that view's layout text
	 * unchanged, so call this before showing.
	 */
	public void setData(String usernum , String activenum){
		usernumStr = usernum;
		activenumStr = activenum;
	}
	private void initData() {
		if(usernumStr != null){
			tv_usernum.setText(usernumStr);
		}
		if(activenumStr != null){
			tv_activenum.setText(activenumStr);
		}
		if(btnsureStr != null){
			btn_sure.setText(btnsureStr);
		}
	}

	private void initView() {
		tv_usernum = (TextView) findViewById(R.id.tv_usernum);
		tv_activenum = (TextView) findViewById(R.id.tv_activenum);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	public interface onYesClickListener{
		public void onYesClick();
	}
}
