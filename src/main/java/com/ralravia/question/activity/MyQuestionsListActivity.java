/*
 * Hosts two tabs, the user's questions and collected items, as two fragments sharing one container
 * under a title bar with delete and cancel buttons. Switching tabs hides the current fragment and
 * shows the other, adding it on first use. currentIndex tracks the visible tab so delete, cancel
 * and onFinish send updateState(1) or updateState(0) to the right fragment. The activity registers
 * itself as both fragments' delete-finish listener, so a successful delete restores view mode and
 * the buttons.
 */
package com.ralravia.question.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.chat.domain.User;
import com.ralravia.wm.R;

public class MyQuestionsListActivity extends BaseActivity implements OnDeleteFinishListener{
	private LinearLayout[] mTabs;
	private Button btndelete,btncancel;
	private Fragment[] fragments;
	/**
	 * Tab chosen by the current click; currentIndex is the one showing until the switch completes.
	 */
	private int index;
	MyQuestionFragment myquestionFragment;
	MyCollectFragment collectFragment;
	// 当前fragment的index
	private int currentIndex = 0;
	User user = ChatApplication.getInstance().getUser_2();
	TextView title;
	
	public static final int MAXPHOTO = 9;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_list);
		initView();
	}

	@Override
	public void onFinish() {
		btndelete.setVisibility(View.VISIBLE);
		btncancel.setVisibility(View.GONE);
		switch (currentIndex) {
		case 0:
			myquestionFragment.updateState(0);
			break;
		case 1:
			collectFragment.updateState(0);
			break;
		}
	}
	
	/**
	 * Enters delete mode (1) on the visible fragment and swaps the delete button for cancel.
	 */
	public void delete(View view){
		hideSoftKeyboard();
		btndelete.setVisibility(View.GONE);
		btncancel.setVisibility(View.VISIBLE);
		switch (currentIndex) {
		case 0:
			myquestionFragment.updateState(1);
			break;
		case 1:
			collectFragment.updateState(1);
			break;
		}
	}
	
	public void cancel(View view){
		hideSoftKeyboard();
		btndelete.setVisibility(View.VISIBLE);
		btncancel.setVisibility(View.GONE);
		switch (currentIndex) {
		case 0:
			myquestionFragment.updateState(0);
			break;
		case 1:
			collectFragment.updateState(0);
			break;
		}
	}
	
	private void initView(){
		btndelete = (Button) findViewById(R.id.btndelete);
		btncancel = (Button) findViewById(R.id.btncancel);
		title = (TextView) findViewById(R.id.title);
		mTabs = new LinearLayout[2];
		mTabs[0] = (LinearLayout) findViewById(R.id.llmyquestion);
		mTabs[1] = (LinearLayout) findViewById(R.id.llmycollect);
		// Tab 0 starts selected to match the fragment added below.
		mTabs[0].setSelected(true);
		mTabs[1].setSelected(false);
		title.setText(R.string.myquestions);
		mTabs[0].setOnClickListener(clickListener);
		mTabs[1].setOnClickListener(clickListener);
		myquestionFragment = new MyQuestionFragment();
		myquestionFragment.setOnDeleteFinishListener(this);
		collectFragment = new MyCollectFragment();
		collectFragment.setOnDeleteFinishListener(this);
		// Array order matches mTabs and the index values 0 and 1 used in the switches.
		fragments = new Fragment[] { myquestionFragment, collectFragment };
		// 添加显示第一个fragment
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, myquestionFragment).commit();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Before switching, the outgoing fragment leaves delete mode so it is not hidden with
			// ticked rows; initData reloads it only if its list is empty.
			btndelete.setVisibility(View.VISIBLE);
			btncancel.setVisibility(View.GONE);
			switch (currentIndex) {
			case 0:
				myquestionFragment.updateState(0);
				myquestionFragment.initData();
				break;
			case 1:
				collectFragment.updateState(0);
				collectFragment.initData();
				break;
			}
			switch (view.getId()) {
			case R.id.llmyquestion:
				index = 0;
				title.setText(R.string.myquestions);
				myquestionFragment.initData();
				break;
			case R.id.llmycollect:
				index = 1;
				title.setText(R.string.mycollects);
				collectFragment.initData();
				break;
			}
			// 隐藏软键盘
			hideSoftKeyboard();
			// Clicking the tab already shown skips the transaction and only refreshes selection
			// and title.
			if (currentIndex != index) {
				FragmentTransaction trx = getSupportFragmentManager()
						.beginTransaction();
				trx.hide(fragments[currentIndex]);
				// The isAdded check keeps a fragment from being added to the container twice; only
				// the first tab is added in initView.
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragment_container, fragments[index]);
				}
				trx.show(fragments[index]).commit();
			}
			mTabs[currentIndex].setSelected(false);
			// 把当前tab设为选中状态
			mTabs[index].setSelected(true);
			currentIndex = index;
		}
	};
	
	
	private InputMethodManager inputMethodManager;
	
	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		// Same rule as the fragment's hideSoftKeyboard: act only when the mode is not already
		// hidden and some view holds focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	
}
