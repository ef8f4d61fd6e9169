/*
 * Shows a grid of class members, with the current user first and their contacts after. The contact
 * list comes from the contacts endpoint and is parsed by ParseJson in MyAsyncTask. Tapping the
 * first cell opens the user's own photo screen; tapping any other cell opens MyGrowthActivity for
 * that contact. The grid adapter is built on the same list field that onPostExecute fills, and
 * notifyDataSetChanged makes the new entries visible.
 */
package com.ralravia.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.adapter.ContactExpandableListAdapter;
import com.ralravia.chat.adapter.ContactListAdapter;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.chat.domain.User;
import com.ralravia.chat.video.util.AsyncTask;
import com.ralravia.friends.adapter.ClassGrowthAdapter;
import com.ralravia.friends.domain.ClassGrowthBean;
import com.ralravia.friends.domain.ParseJson;
import com.ralravia.http.HttpUtils;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableExpandableListView;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassGrowthActivity extends BaseActivity
{
	public static final int CHILD_ITEM_TYPE = 2;
	public static final int GROUP_ITEM_TYPE = 1;
	public static final int REQUEST_CODE_CONTEXT_MENU = 1;
	public static final int RESULT_CODE_DELETE = 1;
	public static final int RESULT_CODE_MOVETOBACKLIST = 2;
	private ContactExpandableListAdapter adapter;
	private List<String> blackList;
	private List<ClassGrowthBean> list = new ArrayList<ClassGrowthBean>();
	private ClassGrowthAdapter classGrowthAdapter ;
	
	private LinearLayout llloading;
	private ListView filterListView;

	private List<Group> groupList;

	
	private Map<String, List<Contact>> contactMap;

	private InputMethodManager inputMethodManager;
	private List<Contact> filterContactList;
	private ContactListAdapter filterAdapter;
	private EditText query;
	private ImageButton searchClear;
	private ImageView ivNewContact;
	private boolean hidden;
	private User user;
	private String user_id;
	private String user_type;
	private String ease_userid;
	private String name;
	private String logo;
	private String subscription;
	private GridView gv_classgrowth;
	private PullableExpandableListView contactListView;
	private PullToRefreshLayout refreshview;

	boolean firstIn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classgrowth);
		user = ChatApplication.getInstance().getUser_2();
		// initView must run before initData, so that classGrowthAdapter exists by the time the
		// task's result arrives.
		initView();
		initData();

	}
	private void initData() {
		// For example, a user with ID 5 and type 2 gives HOSTURL + GET_CONTACTS +
		// "?user_id=5&user_type=2".
		String path = ChatHttpUrl.HOSTURL+ChatHttpUrl.GET_CONTACTS+"?user_id="+user.getId()+"&user_type="+user.getUsertype();
		Log.e("AAA", "成长路联系人接口--"+path);
		final MyAsyncTask myAsyncTask = new MyAsyncTask();
		myAsyncTask.execute(path);
	}
	
	private void initView(){
		gv_classgrowth = (GridView) findViewById(R.id.gv_classgrowth);
		
		// The adapter keeps a reference to list itself, so later additions show up after
		// notifyDataSetChanged without a new adapter being set.
		classGrowthAdapter = new ClassGrowthAdapter(this, list);
		gv_classgrowth.setAdapter(classGrowthAdapter);
		gv_classgrowth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 第一项是当前用户自己，其余为联系人
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the entry for the current user, which onPostExecute adds before
				// the contacts.
				if(position == 0){
					Intent intent = new Intent(ClassGrowthActivity.this, MyPhotoActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(ClassGrowthActivity.this, MyGrowthActivity.class);
					intent.putExtra("flag_fromclass", 110);
					// Grid positions match list indices because the adapter was built from this
					// list.
					intent.putExtra("user_name", list.get(position).getName());
					intent.putExtra("user_id", list.get(position).getUser_id());
					intent.putExtra("user_type", list.get(position).getUser_type());
					startActivity(intent);
				}
				
			}
		});
	}
	
	private class MyAsyncTask extends AsyncTask<String, Void, List<ClassGrowthBean>> {
		@Override
		protected List<ClassGrowthBean> doInBackground(String... params) {
			List<ClassGrowthBean> calssGrowth = null;
			String path = params[0];
			String jsonStr = HttpUtils.getJson(path);
			Log.e("AAA","doInBackground: "+ jsonStr);
			// If the response is null, the task returns null. onPostExecute still adds the current
			// user's entry.
			if (jsonStr != null) {
				Log.e("AAA","doInBackground: 解析？？");
				calssGrowth = ParseJson.getCalssGrowth(jsonStr);
			}
			return calssGrowth;
		}

		@Override
		protected void onPostExecute(List<ClassGrowthBean> result) {
			super.onPostExecute(result);
			
			 // The current user's entry is added first, so it sits at index 0. Its chat ID and
			 // subscription are empty strings. list is never cleared, so each completed task
			 // appends another self entry and another set of contacts.
			 if (user != null) {
				 user_id = String.valueOf(user.getId());
					user_type = String.valueOf(user.getUsertype());
					ease_userid = "";
					name = user.getName();
					logo = user.getLogo();
					subscription = "";
					list.add(new ClassGrowthBean(user_id, user_type, ease_userid, name, logo, subscription));
			}
			 // A null or empty result leaves only the current user's cell in the grid.
			 if (result != null && result.size() > 0) {
				list.addAll(result);
			}
			
			classGrowthAdapter.notifyDataSetChanged();
		}
	}
	
}
