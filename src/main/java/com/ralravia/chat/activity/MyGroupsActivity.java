/*
 * Lists the groups the current user belongs to, fetched from the app server, and routes taps on
 * the list to group creation, public-group browsing or a group chat. onCreate builds an empty
 * groupList shared with MyGroupAdapter. getMicroList replaces its contents when a response arrives
 * and notifies the adapter. onResume repeats the request, so the list is refreshed each time the
 * screen comes back. A static instance reference is held while the activity exists and cleared in
 * onDestroy.
 */
package com.ralravia.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.adapter.MyGroupAdapter;
import com.ralravia.chat.domain.ChatGroup;
import com.ralravia.chat.domain.ChatGroupList;
import com.ralravia.chat.domain.ChatGroupPage;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 以当前用户的身份加入的群组
 * 
 */
public class MyGroupsActivity extends BaseActivity {
	public static MyGroupsActivity instance;
	private ListView groupListView;
	private MyGroupAdapter groupAdapter;
	private List<ChatGroup> groupList;
	User user;

	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups);
		user = ChatApplication.getInstance().getUser_2();
		instance = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		groupList = new ArrayList<ChatGroup>();
		// The request is asynchronous and may start before the list view and adapter exist;
		// onFinished creates the adapter itself if it is still null.
		getMicroList();

		groupListView = (ListView) findViewById(R.id.list);
		groupAdapter = new MyGroupAdapter(this, 1, groupList);
		groupListView.setAdapter(groupAdapter);

		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第1项为新建群，第2项为公开群，其余为群聊
				if (position == 1) {
					startActivityForResult(new Intent(MyGroupsActivity.this,
							NewGroupActivity.class), 0);
				} else if (position == 2) {
					startActivityForResult(new Intent(MyGroupsActivity.this,
							PublicGroupsActivity.class), 0);
				} else {
					// 进入群聊
					Intent intent = new Intent(MyGroupsActivity.this, ChatActivity.class);
					// it is group chat
					intent.putExtra("chatType", 2);
					// Group rows start at list position 3, so the adapter item used is position
					// minus 3; for example, tapping position 5 asks for adapter item 2.
					intent.putExtra("groupId",
							((ChatGroup) groupAdapter.getItem(position - 3)).getEase_groupid());
					startActivityForResult(intent, 0);

				}
			}

		});
		groupListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false lets the list still handle the touch, so scrolling and item
				// clicks keep working after the keyboard is hidden.
				return false;
			}
		});
	}

	void hideSoftKeyboard() {
		// Hides the keyboard only when the window's soft input mode is not already the hidden
		// state and some view holds focus, since the window token comes from that view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		getMicroList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@Override
	public void back(View view) {
		finish();
	}
	private void getMicroList() {
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_GROUPS;
		// The query carries the user id, user type and unit id of the user read in onCreate.
		path += "?user_id=" + user.getId() + "&user_type=" + user.getUsertype()
				+ "&unit_id=" + user.getUnit_id();

		new AsynHttp(new HttpTask(path, null) {
			ChatGroupPage fm = null;
			ChatGroupList fList = null;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				if (!TextUtils.isEmpty(data)) {
					// An empty body leaves fm null, and onFinished then changes nothing.
					fm = (ChatGroupPage) FastjsonUtil.json2object(data, ChatGroupPage.class);
				}
			}

			@Override
			public void onError() {
				Toast.makeText(MyGroupsActivity.this,
						"加载数据失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				if (fm != null) {
					// Only an error code of "0" counts as success. The list is replaced only when
					// the page has at least one group, so an empty result keeps the groups already
					// shown.
					if ("0".equals(fm.getError())) {
						fList = fm.getGroupPager();
						if (fList != null && fList.getDatas() != null
								&& fList.getDatas().size() > 0) {
							groupList.clear();
							groupList.addAll(fList.getDatas());
						}
						if (groupAdapter != null) {
							groupAdapter.notifyDataSetChanged();
						} else {
							groupAdapter = new MyGroupAdapter(MyGroupsActivity.this,
									1, groupList);
							groupListView.setAdapter(groupAdapter);
						}
					}
				}
			}
		});
	}
}
