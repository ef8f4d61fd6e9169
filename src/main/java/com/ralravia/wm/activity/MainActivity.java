/*
 * Hosts the six tab fragments in one container and switches between them by hiding the current
 * fragment and showing the chosen one, adding it on first use. currentIndex tracks the visible
 * tab, while index keeps the last requested tab so it can be reopened after a login result. A
 * signed-in user with the role name tested in isExpert is sent to ExpertMainActivity before any
 * tab is built, and onResume repeats that check. Unread badges are refreshed on resume and when
 * the handler receives what=2. A back press goes first to a selected fragment, then to the back
 * stack, then to a two-press exit.
 */
package com.ralravia.wm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.WMParentsJPushReceiver;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.activity.PhotosFragment;
import com.ralravia.videotopic.activity.VideosFragment;
import com.ralravia.work.activity.WorksFragment;
import com.ralravia.wm.R;

/**
 * 主界面：首页、学校、课程、作业、消息、成长之路六个标签
 */
public class MainActivity extends FragmentActivity implements BackHandledInterface {
	/** 消息标签的序号，推送通知以index=4打开消息页 */
	public static final int INDEX_MESSAGE = 4;
	/**
	 * Request code that onActivityResult matches in order to reopen the tab that required login.
	 */
	protected static final int LOGIN_REQUEST = 1;

	/**
	 * Index of the visible tab; it starts at 0 because onCreate adds the home fragment first.
	 */
	public int currentIndex = 0;
	/**
	 * Last requested tab, kept even when the switch is deferred until after login.
	 */
	private int index;
	public Fragment[] fragments;
	public Button[] mTabs;
	private TextView unreadMsgLabel;
	private TextView unreadAddressLabel;

	/** 账号在别处登录 */
	public boolean isConflict = false;
	/** 当前账号已被删除 */
	private boolean isCurrentAccountRemoved = false;
	/**
	 * Set by the first back press at the root; the next back press at the root finishes every
	 * registered activity.
	 */
	private boolean hadIntercept;
	/**
	 * Fragment given the first chance at back presses through setSelectedFragment; null until one
	 * is set.
	 */
	private BackHandledFragment mBackHandedFragment;
	private InputMethodManager inputMethodManager;
	User user;

	/** 收到推送后(what=2)刷新未读数与消息列表 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				updateUnreadNewsLabel();
				// Refreshes the message fragment only after a tab switch has added it to the
				// container.
				if (fragments[INDEX_MESSAGE].isAdded()) {
					((MesConversationsFragment) fragments[INDEX_MESSAGE]).refreshMes();
				}
			}
		}
	};

	/**
	 * 检查当前用户是否被删除
	 */
	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extends FragmentActivity rather than BaseActivity, so it registers and unregisters
		// itself with the application list by hand.
		ChatApplication.getInstance().addActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		user = ChatApplication.getInstance().getUser_2();
		// Returning here leaves the tabs and fragments unset; isExpert has already started the
		// expert screen and finished this one.
		if (isExpert()) {
			return;
		}
		unreadMsgLabel = (TextView) findViewById(R.id.unread_msg_number);
		unreadAddressLabel = (TextView) findViewById(R.id.unread_address_number);
		mTabs = new Button[6];
		mTabs[0] = (Button) findViewById(R.id.btn_home);
		mTabs[1] = (Button) findViewById(R.id.btn_school);
		mTabs[2] = (Button) findViewById(R.id.btn_course);
		mTabs[3] = (Button) findViewById(R.id.btn_work);
		mTabs[4] = (Button) findViewById(R.id.btn_message);
		mTabs[5] = (Button) findViewById(R.id.btn_photos);
		// Home is marked selected to match currentIndex 0 and the fragment added below.
		mTabs[0].setSelected(true);
		fragments = new Fragment[] { new HomeFragment(), new SchoolFragment(), new VideosFragment(), new WorksFragment(),
				new MesConversationsFragment(), new PhotosFragment() };
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Only the home fragment is added now; showTab adds each other fragment the first time it
		// is shown.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments[0]).commit();
		// Opens the tab named by the index extra, for example 4 for messages; the default 0
		// returns early in showTab because home is already current.
		showTab(getIntent().getIntExtra("index", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without an index extra the current tab is passed, and showTab treats that as a no-op.
		showTab(intent.getIntExtra("index", currentIndex));
	}

	/**
	 * 标签点击事件
	 */
	public void onTabClicked(View view) {
		// Buttons are compared by identity, so only a click on one of the six tab buttons switches
		// tabs.
		for (int i = 0; i < mTabs.length; i++) {
			if (mTabs[i] == view) {
				showTab(i);
			}
		}
	}

	private void showTab(int newIndex) {
		// index is stored before the login check so that onActivityResult can retry the same tab.
		index = newIndex;
		if (currentIndex == index) {
			return;
		}
		// 消息、作业、成长之路需要登录
		if (user == null && index >= 3) {
			// Tabs 3 to 5 need a user; for example, a guest tapping index 4 goes to login while
			// currentIndex stays unchanged.
			startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST);
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Hiding instead of replacing lets each fragment keep its state across tab switches.
		ft.hide(fragments[currentIndex]);
		if (!fragments[index].isAdded()) {
			ft.add(R.id.fragment_container, fragments[index]);
		}
		ft.show(fragments[index]);
		ft.commit();
		mTabs[currentIndex].setSelected(false);
		mTabs[index].setSelected(true);
		// currentIndex changes only after the transaction, so the early return and the login
		// branch leave the old tab selected.
		currentIndex = index;
		// Dismisses any keyboard left open by the previous tab, provided some view holds focus.
		if (getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 登录后显示要求登录的那一页 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled login, leaves the current tab in place.
		if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
			// Rereads the user so that the login check in showTab now passes.
			user = ChatApplication.getInstance().getUser_2();
			showTab(index);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the user on every resume so that logins and logouts made on other screens take
		// effect, and the expert check runs again.
		user = ChatApplication.getInstance().getUser_2();
		if (isFinishing() || isExpert()) {
			return;
		}
		updateUnreadNewsLabel();
		updateUnreadAddressLable();
	}

	/** 家长学校专家使用专家主界面 */
	private boolean isExpert() {
		if (user != null && "家长学校专家".equals(user.getRole_name())) {
			startActivity(new Intent(this, ExpertMainActivity.class));
			finish();
			return true;
		}
		return false;
	}

	/**
	 * 刷新未读消息数：推送、聊天与好友邀请
	 */
	public void updateUnreadNewsLabel() {
		// Guests always get a hidden badge; otherwise the receiver's unread count is shown.
		showCount(unreadMsgLabel, user == null ? 0 : new WMParentsJPushReceiver().getUnreadMSGCount(this));
	}

	/** 成长路页的亲子圈 */
	public void openCircle(View view) {
		startActivity(new Intent(this, com.ralravia.friends.activity.WeQuanActivity.class));
	}

	/** 聊天设置 */
	public void openChatSettings(View view) {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	/**
	 * 刷新新朋友数
	 */
	public void updateUnreadAddressLable() {
		showCount(unreadAddressLabel, user == null ? 0 : ChatApplication.getInstance().getNewFriendsCount());
	}

	private void showCount(TextView label, int count) {
		// Counts of zero or less hide the badge, and INVISIBLE keeps its layout space.
		if (count > 0) {
			label.setText(String.valueOf(count));
			label.setVisibility(View.VISIBLE);
		} else {
			label.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {
		// A fragment that returns true from onBackPressed consumes the press.
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				// Once set, hadIntercept stays true for this activity, so any later back press at
				// the root exits.
				if (hadIntercept) {
					// Finishes every registered activity and then this one.
					ChatApplication.getInstance().finishAllActivitys();
					finish();
				} else {
					Toast.makeText(this, "再点击一次退出", Toast.LENGTH_SHORT).show();
					hadIntercept = true;
				}
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
	}

	@Override
	protected void onDestroy() {
		ChatApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
