/*
 * Shows the signed-in user's contacts grouped in an expandable list, with a search box that swaps
 * in a flat filtered list. Groups and contacts come from the application cache in getContacts,
 * which drops blacklisted users, sorts each group and rebuilds the adapter. Pull-to-refresh calls
 * getContactList, which fetches the groups from the server, stores them in the database and the
 * cache, and then reloads the list through getContacts. NameFilter reads the same groupList and
 * contactMap references, so getContacts clears the cached filter whenever it replaces them.
 */
package com.ralravia.wm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.util.HanziToPinyin;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.activity.AddContactActivity;
import com.ralravia.chat.activity.MyGroupsActivity;
import com.ralravia.chat.activity.NewFriendsMsgActivity;
import com.ralravia.chat.activity.UserDetailsActivity;
import com.ralravia.chat.adapter.ContactExpandableListAdapter;
import com.ralravia.chat.adapter.ContactListAdapter;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.chat.db.GroupDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.chat.domain.User;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableExpandableListView;
import com.ralravia.wm.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactListActivity extends BaseActivity {

	public static final int REQUEST_CODE_CONTEXT_MENU = 1;
	public static final int RESULT_CODE_DELETE = 1;
	public static final int RESULT_CODE_MOVETOBACKLIST = 2;
	
	public static final int GROUP_ITEM_TYPE = 1;
	public static final int CHILD_ITEM_TYPE = 2;
	private PullToRefreshLayout refreshview;
	private PullableExpandableListView contactListView;
	private EditText query;
	private ImageButton searchClear;
	private ImageView ivNewContact;
	private ListView filterListView;
	private boolean hidden;
	private InputMethodManager inputMethodManager;
 	private List<Contact> filterContactList;
	private ContactListAdapter filterAdapter;
	
		private List<Group> groupList;
		private Map<String,List<Contact>> contactMap;
		private List<String> blackList;
		private ContactExpandableListAdapter adapter;
	private LinearLayout llloading;
	
	boolean firstIn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		// When the activity is restored with the isConflict flag, it returns before any view or
		// listener is set up.
		if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)){
		    return;
		}
		initView();
		try {
			// The blacklist is read once here; getContacts uses it to drop contacts. If reading it
			// throws, the user is logged out and sent to the login screen.
			blackList = EMContactManager.getInstance().getBlackListUsernames();
		} catch (Exception e) {
			e.printStackTrace();
			//退出登录
			ChatApplication.getInstance().logout();
			startActivity(new Intent(ContactListActivity.this,LoginActivity.class));
			finish();
		}
		getContacts();
		filterContactList = new ArrayList<Contact>();
		filterAdapter = new ContactListAdapter(this, filterContactList);
		filterListView.setAdapter(filterAdapter);
		
		contactListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The first two group rows open other screens instead of listing contacts.
				// Returning false leaves the click unconsumed, so the list still runs its default
				// expand or collapse.
				if(groupPosition==0){//新的朋友
					startActivity(new Intent(ContactListActivity.this,NewFriendsMsgActivity.class));
				}else if(groupPosition==1){//群组
					startActivity(new Intent(ContactListActivity.this,MyGroupsActivity.class));
				}
				return false;
			}
		});
		
		contactListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child is looked up in the current adapter, which getContacts replaces on
				// every reload, so positions always match what is on screen.
				Contact user = (Contact) adapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent(ContactListActivity.this, UserDetailsActivity.class);
				intent.putExtra("ease_userid", user.getEase_userid());
				intent.putExtra("name", user.getName());
				intent.putExtra("usertype", user.getUsertype());
				startActivity(intent);
				return false;
			}
		});
		
		contactListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
			
		});
		
		filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contact user = (Contact) filterAdapter.getItem(position);
				Intent intent = new Intent(ContactListActivity.this, UserDetailsActivity.class);
				intent.putExtra("ease_userid", user.getEase_userid());
				intent.putExtra("name", user.getName());
				intent.putExtra("usertype", user.getUsertype());
				startActivity(intent);
			}
		});
		query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty query runs the name filter and hides the grouped list behind the
                // flat result list. Clearing the text restores the grouped list, but the filtered
                // list keeps its old contents.
                if (s.length() > 0) {
                	getFilter().filter(s);
                    contactListView.setVisibility(View.GONE);
                    filterListView.setVisibility(View.VISIBLE);
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    contactListView.setVisibility(View.VISIBLE);
                    filterListView.setVisibility(View.GONE);
                    searchClear.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
		
		searchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
		
		ivNewContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactListActivity.this, AddContactActivity.class));
			}
		});
		
	}

	public void initView(){
		findViewById(R.id.llback).setVisibility(View.VISIBLE);
		query = (EditText) findViewById(R.id.query);
		searchClear = (ImageButton) findViewById(R.id.search_clear);
		ivNewContact = (ImageView) findViewById(R.id.iv_new_contact);
		refreshview = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		contactListView = (PullableExpandableListView) findViewById(R.id.list);
		// Only pull-down refresh is used; pull-up loading is switched off here, and
		// MyListener.onLoadMore is empty.
		contactListView.setCanPullUp(false);
		refreshview.setOnRefreshListener(new ContactListActivity.MyListener());
		refreshview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});
		filterListView = (ListView) findViewById(R.id.filterlist);
		llloading = (LinearLayout) findViewById(R.id.ll_loading);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideSoftKeyboard();
	}
	
	// 从应用缓存读取分组和联系人，去掉黑名单中的联系人并排序
		public void getContacts() {
			groupList = ChatApplication.getInstance().getGroups();
			contactMap = ChatApplication.getInstance().getContactMap();
			// Clearing the cached filter makes getFilter build a new NameFilter bound to the
			// groupList and contactMap just read, not the ones from an earlier load.
			filter = null;
			if(groupList!=null&&groupList.size()>0){
				for(Group group:groupList){
					List<Contact> contacts = contactMap.get(group.getName());
					if(contacts!=null&&contacts.size()>0){
						List<Contact> contactsList = new ArrayList<Contact>();
						for(Contact contact :contacts){
							if(blackList!=null&&!blackList.contains(contact.getEase_userid())){
								contactsList.add(contact);
							}
						}
						contactMap.put(group.getName(), contactsList);
						Collections.sort(contactsList, new Comparator<Contact>() {
							@Override
							public int compare(Contact lhs, Contact rhs) {
								int temp = lhs.getHeader().compareTo(rhs.getHeader());
								if(temp == 0){
									Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);
									temp = cmp.compare(lhs.getName(), rhs.getName());
								}
								return temp;
							}
						});
					}
				}
			}
			// A new adapter is created on every call, so listeners that look up children must go
			// through the adapter field rather than keep a reference.
			adapter = new ContactExpandableListAdapter(this, groupList, contactMap);
			contactListView.setAdapter(adapter);

		}

	// 获取下拉联系人
	public void getContactList() {
		User user =ChatApplication.getInstance().getUser_2();
		  String path =ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_CONTACTS + "?user_id="+user.getId()+"&user_type="+user.getUsertype();
		  Log.e("AAA", "联系人接口--"+path);
		  new AsynHttp(new HttpTask(path, null) {

			  @Override
			  public void onStart() {
			  }

			  @Override
			  public void onSuccess(String response) {
				  try {
					  JSONArray cjsons  = new JSONArray(response);
					  if(cjsons != null &&
							  cjsons.length() > 0){
						  List<Group> groups = new ArrayList<Group>();
						  List<Contact> contactList = new ArrayList<Contact>();
						  for (int i = 0; i < cjsons.length(); i++) {
							  JSONObject groupjson = cjsons.optJSONObject(i);
							  String groupid = groupjson.optString("id");
							  String groupName = groupjson.optString("name");
							  // groupCount counts only the non-null contact objects parsed for
							  // this group. For example, a group with three entries, one of them
							  // null, gets a count of 2.
							  int groupCount =0;
							  JSONArray contactjsons = groupjson.optJSONArray("contacts");
							  if(contactjsons != null &&
									  contactjsons.length() > 0){
								  for (int j = 0; j < contactjsons.length(); j++) {
									  JSONObject cjson = contactjsons.optJSONObject(j);
									  if(cjson != null){
										  Contact contact = JSONUtil.parseContact(cjson);
										  // The header letter is set before the contact is stored,
										  // so later sorting and filtering can use it.
										  setUserHearder(contact);
										  contact.setGroup(groupName);
										  contactList.add(contact);
										  groupCount += 1;
									  }

								  }
								 
							  }
							  Group group = new Group(groupName, groupCount);
							  group.setGroupid(groupid);
							  groups.add(group);
						  }
						  // Saving to the database runs on a separate thread. The application
						  // cache is updated at once, so getContacts can read the new data without
						  // waiting for the database write.
						  new Thread(new Runnable() {
							  @Override
							  public void run() {
								  ContactDao contactdao = new ContactDao(ContactListActivity.this);
								  contactdao.saveContactList(contactList);
								  GroupDao dao = new GroupDao(ContactListActivity.this);
								  dao.saveContactGroupList(groups);
							  }
						  }).start();
						  ChatApplication.getInstance().setContactList(contactList);
						  ChatApplication.getInstance().setGroups(groups);
					  }
				  } catch (Exception e) {
					  e.printStackTrace();
				  }
			  }

			  @Override
			  public void onFinished() {
				  // The list is rebuilt from the application cache whether or not the response
				  // held any groups. If parsing failed or returned nothing, the old cached data is
				  // shown again.
				  refreshview.refreshFinish(PullToRefreshLayout.SUCCEED);
				  getContacts();

			  }

			  @Override
			  public void onError() {
				  // A failed request only ends the refresh animation and shows a toast; the cache
				  // and the current list are left as they were.
				  refreshview.refreshFinish(PullToRefreshLayout.FAIL);
				  Toast.makeText(ContactListActivity.this, R.string.load_contacts_faild, Toast.LENGTH_SHORT).show();
			  }
		  });
	  }
	
	/**
	 * set header
	 * 
	 * @param user
	 */
	protected void setUserHearder(Contact user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getName())) {
			headerName = user.getName().trim();
		} else {
			headerName = user.getEase_userid().trim();
		}
		if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	
	/**
	 * Can be called from any thread, because the reload and adapter update are posted to the UI
	 * thread. If search text is present, the query is filtered again, so the result list reflects
	 * the reloaded contacts.
	 */
	public void refresh(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				getContacts();
				//重新添加
				adapter.setContacts(contactMap);
				adapter.setGroups(groupList);
				adapter.notifyDataSetChanged();
				if(query.getText().toString().length()>0)
					getFilter().filter(query.getText().toString());
				
			}
		});
	}
	void hideSoftKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the window's soft-input mode is not the hidden state
		// and some view has focus. Without a focused view there is no window token to pass.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	  /**
	   * Created lazily by getFilter and reset to null by getContacts, so it always wraps the
	   * latest group and contact collections.
	   */
	  private NameFilter filter;
	  public Filter getFilter() {
	        if (filter == null) {
	            filter = new NameFilter(groupList,contactMap,filterAdapter);
	        }
	        return filter;
	    }
	  
	  /**
	   * Holds its own references to the groups, contact map and result adapter, taken when it was
	   * built. It never sees data loaded later unless getFilter builds a new one.
	   */
	  class NameFilter extends Filter{
		  
		  private List<Group> groupList;
		  private Map<String,List<Contact>> contactMap;
			private ContactListAdapter filterAdapter;
			
			public NameFilter(List<Group> groupList, Map<String, List<Contact>> contactMap,
					ContactListAdapter filterAdapter) {
				super();
				this.groupList = groupList;
				this.contactMap = contactMap;
				this.filterAdapter = filterAdapter;
			}

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			FilterResults filterResults = new FilterResults(); 
			List<Contact> filterlist = new ArrayList<Contact>();
			if(groupList!=null&&groupList.size()>0){
				for(Group group:groupList){
					List<Contact> contacts = contactMap.get(group.getName());
					if(contacts!=null&&contacts.size()>0){
						for(Contact contact :contacts){
							if (contact.getName().contains(charSequence) || contact.getHeader().contains(charSequence)) {
								filterlist.add(contact);
							}
						}
					}
				}
			}
			
			Collections.sort(filterlist, new Comparator<Contact>() {
				@Override
				public int compare(Contact lhs, Contact rhs) {
					int temp = lhs.getHeader().compareTo(rhs.getHeader());
					if(temp == 0){
						Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);
						temp = cmp.compare(lhs.getName(), rhs.getName());
					}
					return temp;
				}
			});
            filterResults.values = filterlist;
            filterResults.count = filterlist.size();
            return filterResults;
		}

		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			if (filterResults.count > 0) {
				filterAdapter.setContacts((List<Contact>) filterResults.values);
				filterAdapter.notifyDataSetChanged();
			}else{
				filterAdapter.setContacts(new ArrayList<Contact>());
				filterAdapter.notifyDataSetChanged();
			}
		}
	  }
	  @Override
			public void onResume() {
				super.onResume();
				// The contact list is reloaded from the cache every time the activity returns to
				// the foreground, so changes made in screens opened from here show up.
				if (!hidden) {
					refresh();
				}
			}
      public class MyListener implements
			PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			getContactList();
		}

		@Override
		public void onLoadMore(
				PullToRefreshLayout pullToRefreshLayout) {
		}

	}

}
