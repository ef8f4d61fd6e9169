/*
 * Shows a single-button notice dialog: the caller stores the message, label and listener, and
 * onCreate finds the views, copies the stored values into them and wires the button. Tapping
 * outside closes the dialog, while the button only calls the listener.
 */
package com.ralravia.wm.domain;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralravia.wm.R;

public class LimitDialog extends AlertDialog{
	private String content;
	private TextView tv_activenum;
	private TextView tv_signContent;
	private Button btn_sure;
	private String activenumStr;
	private int flag_from;
	
	//按钮文字
	private String btnsureStr;
	private onYesClickListener onYesClickListener;
	
	public LimitDialog(Context context) {
		super(context, R.style.MyDialog);
	}
	
	/**
	 * A null label leaves the button's existing text; the listener replaces any earlier one and
	 * may be null.
	 */
	public void setOnYesClickListener(String str,onYesClickListener onYesClickListener) {
		if(str != null){
			btnsureStr = str;
		}
		this.onYesClickListener = onYesClickListener;
	}

	/**
	 * View lookup must come before initData and initEvent, which both use the found views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_limit);
       //点击空白处对话框消失
       setCanceledOnTouchOutside(true);	
		initView();
		initData();
		initEvent();
	}
	
	private void initEvent() {
		
		// The dialog does not dismiss itself on click; the listener decides.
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
	 * Takes effect only if called before onCreate runs, because the text is copied into the view
	 * there.
	 */
	public void setData(String content ){
		this.content = content;
		Log.e("AAA", "setData: "+content );
	}
	private void initData() {
		if(content != null){
			tv_signContent.setText(content);
		}
		if(btnsureStr != null){
			btn_sure.setText(btnsureStr);
		}
	}

	private void initView() {
		tv_signContent = (TextView) findViewById(R.id.tv_signContent);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	public interface onYesClickListener{
		public void onYesClick();
	}
}
