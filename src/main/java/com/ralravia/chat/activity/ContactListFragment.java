/*
 * Shows the contact list as an expandable list of groups and their contacts, and swaps in a flat
 * list of search matches while the search box holds text. onActivityCreated binds the views and
 * loads the blacklist. It then calls getContacts, which reads groups and the contact map from
 * ChatApplication, drops blacklisted contacts and sorts each group, and it builds both adapters
 * from that state. Typing runs NameFilter over the same groupList and contactMap and pushes the
 * matches into filterAdapter. refresh reruns getContacts on the UI thread and reapplies any active
 * query; onResume and onHiddenChanged call it only while the fragment is not hidden.
 */
package com.ralravia.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.easemob.chat.EMContactManager;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.adapter.ContactExpandableListAdapter;
import com.ralravia.chat.adapter.ContactListAdapter;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.LoginActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
	   * 联系人列表页
	   */

	  public class ContactListFragment extends Fragment  {
		  
		  public static final int REQUEST_CODE_CONTEXT_MENU = 1;
		    public static final int GROUP_ITEM_TYPE = 1;
		    public static final int CHILD_ITEM_TYPE = 2;
		    public static final int RESULT_CODE_DELETE = 1;
		    public static final int RESULT_CODE_MOVETOBACKLIST = 2;
		    private ExpandableListView contactListView;
			  private ListView filterListView;
			  private EditText query;
			  private ImageButton searchClear;
			  private ImageView ivNewContact;
			  private LinearLayout llloading;
			  private ContactListAdapter filterAdapter;
			  private List<Group> groupList;
			  private Map<String,List<Contact>> contactMap;
			  private List<String> blackList;
			  /**
			   * Starts as an empty list so the search list has an adapter before any query;
			   * NameFilter later hands filterAdapter new lists through setContacts.
			   */
			  private List<Contact> filterContactList;
			  private ContactExpandableListAdapter adapter;
			  private InputMethodManager inputMethodManager;
			  private NameFilter filter;
			  /**
			   * Last value from onHiddenChanged, so onResume does not refresh a fragment that is
			   * currently hidden.
			   */
			  private boolean hidden;
			  @Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
				
				View view = inflater.inflate(R.layout.mes_contact, container, false);
				return view;
			}
			@Override
			public void onActivityCreated(Bundle savedInstanceState) {
				super.onActivityCreated(savedInstanceState);
				// When the saved state carries isConflict set to true, all setup is skipped,
				// including view binding, adapters and listeners.
				if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
		            return;
				initView();
				//获取黑名单
	            try {
					// A failure to read the blacklist is handled like a broken session: the user
					// is logged out, sent to LoginActivity and this activity is finished.
					blackList = EMContactManager.getInstance().getBlackListUsernames();
				} catch (Exception e) {
					e.printStackTrace();
					ChatApplication.getInstance().logout();
					startActivity(new Intent(getActivity(), LoginActivity.class));
					getActivity().finish();
				}
	            
	            // getContacts must run after the blacklist is loaded, because it filters against
	            // blackList.
	            getContacts();
				adapter = new ContactExpandableListAdapter(getActivity(),groupList, contactMap);
				contactListView.setAdapter(adapter);
				filterContactList = new ArrayList<Contact>();
				filterAdapter = new ContactListAdapter(getActivity(),filterContactList);
				filterListView.setAdapter(filterAdapter);

	   		 	//设置group的点击事件，前两个group分别跳转到新朋友和群组页面
				contactListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, 
					          View v, int groupPosition, long id) {
						// The first two groups open pages instead of showing contacts. Returning
						// false still lets ExpandableListView expand or collapse the group as
						// usual.
						if(groupPosition == 0){
							startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
					   		 		}else if(groupPosition == 1){
								startActivity(new Intent(getActivity(), MyGroupsActivity.class));
					   		 		}
					  return false;
					  }
					});
	   		 	//设置child的点击事件，点击获取具体的用户并跳转到用户详情
				contactListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						// The contact is looked up through the expandable adapter by group and
						// child position, and its id, name and type are passed to
						// UserDetailsActivity as extras.
						Contact contact = (Contact)adapter.getChild(groupPosition, childPosition);
						Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
						intent.putExtra("ease_userid", contact.getEase_userid());
						intent.putExtra("name", contact.getName());
						intent.putExtra("usertype",contact.getUsertype());
						startActivity(intent);
						return false;
					}
	    	
				});
				// Touching the contact list hides the keyboard. Returning false leaves scrolling
				// and clicks to the list.
				contactListView.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						  hideSoftKeyboard();
						  return false;
					}
	    	
				});
	    	filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions here index the filtered list in filterAdapter, not the grouped
						// list.
						Contact contact = (Contact)filterAdapter.getItem(position);
						Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
						intent.putExtra("ease_userid", contact.getEase_userid());
						intent.putExtra("name", contact.getName());
						intent.putExtra("usertype", contact.getUsertype());
						startActivity(intent);
					}
	    	
				});
	    	query.addTextChangedListener(new TextWatcher() {
			            @Override
			            public void onTextChanged(CharSequence s, int start, int before, int count) {
			            	// Any non-empty text starts an asynchronous filter and shows the
			            	// result list in place of the grouped list. Empty text restores the
			            	// grouped list and hides the clear button.
			            	if(s.length()>0){
			            		getFilter().filter(s);
			            		contactListView.setVisibility(View.GONE);
			            		filterListView.setVisibility(View.VISIBLE);
			            		searchClear.setVisibility(View.VISIBLE);
			            	}else{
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
			  //清空搜索框
			  searchClear.setOnClickListener(new View.OnClickListener(){
			    			public void onClick(View v) {
			    				// Clearing the text fires onTextChanged with an empty sequence,
			    				// and that call switches back to the grouped list.
			    				query.getText().clear();
			    				hideSoftKeyboard();
			    			}
			    		});

			  //加号跳转到新增好友
			    ivNewContact.setOnClickListener(new View.OnClickListener(){
			    			public void onClick(View v) {
			    				startActivity(new Intent(getActivity(), AddContactActivity.class));
			    			}
			    		});
			}
			
			/**
			 * Uses getView, so it only works after onCreateView has returned the inflated layout.
			 */
			public void initView(){
				query = (EditText)getView().findViewById(R.id.query);
				searchClear= (ImageButton)getView().findViewById(R.id.search_clear);
				ivNewContact = (ImageView)getView().findViewById(R.id.iv_new_contact);
				contactListView = (ExpandableListView) getView().findViewById(R.id.contact_listview);
				filterListView = (ListView)getView().findViewById(R.id.filterlist);
				llloading=(LinearLayout)getView().findViewById(R.id.ll_loading);
				inputMethodManager  = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			}

			
			/**
			 * 获取联系人列表，并过滤掉黑名单和排序
			 */
			public void getContacts(){
				// Each group's contact list is rebuilt without blacklisted ids and stored back
				// into contactMap under the group name.
				groupList = ChatApplication.getInstance().getGroups();
				contactMap = ChatApplication.getInstance().getContactMap();
				if(groupList != null && groupList.size() > 0){
					for(Group group : groupList){
						List<Contact> contacts = contactMap.get(group.getName());
						if( contacts != null && contacts.size() > 0){
							List<Contact> contactsList = new ArrayList<Contact>();
							for(Contact contact : contacts){
								if (blackList != null && !blackList.contains(contact.getEase_userid())){
									contactsList.add(contact);
								}
							}
							contactMap.put(group.getName(), contactsList);
							 // Sorting after the put still takes effect, because the map holds
							 // this same list object. Contacts are ordered by header first; equal
							 // headers fall back to a Chinese-locale Collator on the name. For
							 // example, headers "A" and "B" order by header alone, while two "Z"
							 // contacts order by name.
							 Collections.sort(contactsList, new Comparator<Contact>() {
								 @Override
								 public int compare(Contact lhs, Contact rhs) {
									 int temp = lhs.getHeader().compareTo(rhs.getHeader());
									 if(temp == 0){
										 @SuppressWarnings("unchecked")
										Comparator<Object> cmp = Collator.getInstance(java.util.Locale.CHINA);
										 temp= cmp.compare(lhs.getName(), rhs.getName());
									 }
									 return temp;
								 }
							});
						}
					}
				}
			}
			
			/**
			 * 刷新列表
			 */
			public void refresh(){
				// The body runs on the UI thread, so refresh can be called from any thread, but
				// getActivity must not be null at that time.
				getActivity().runOnUiThread(new Runnable() {
	            public void run() {
	            	getContacts();
	        		adapter.setContacts(contactMap);
	        		adapter.setGroups(groupList);
	        		adapter.notifyDataSetChanged();
					// Reapplies the current query so the visible search results follow the
					// reloaded contacts.
					if(query.getText().toString().length()>0){
						getFilter().filter(query.getText().toString());
					}
	            }});
			}
			
			
			void hideSoftKeyboard() {
				InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
				// The keyboard is hidden only when the window's soft input mode is not
				// SOFT_INPUT_STATE_HIDDEN and a view holds focus; that view's window token is
				// used.
				if(getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if(getActivity().getCurrentFocus() != null)
						manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			/**
			 * 获取筛选器
			 */
			public Filter getFilter(){
				// Built once, on first use, with the groupList, contactMap and filterAdapter
				// objects current at that moment. getContacts later reassigns the fields, so the
				// filter only sees objects it already holds.
				if (filter == null) {
					  filter = new NameFilter(groupList,contactMap,filterAdapter);
					  }
				return filter;
				}
			/**
			 * 联系人名筛选器
			 */
			class NameFilter extends Filter {
				private List<Group> groupList;
				private Map<String,List<Contact>> contactMap;
				private ContactListAdapter filterAdapter;
			  public NameFilter(List<Group> groupList,Map<String,List<Contact>> contactMap,ContactListAdapter filterAdapter){
				  this.groupList = groupList;
				  this.contactMap = contactMap;
				  this.filterAdapter = filterAdapter;
			  }
			  @Override
			  protected FilterResults performFiltering(CharSequence charSequence) {
			   // Runs on Filter's worker thread. A contact matches when its name or header
			   // contains the query as a case-sensitive substring. For example, "Li" matches "Li
			   // Lei" but not "lily".
			   FilterResults filterResults = new FilterResults();
			   List<Contact> filterlist = new ArrayList<Contact>();
			 	if(groupList != null && groupList.size() > 0){
					for(Group group : groupList){
						List<Contact> contacts = contactMap.get(group.getName());
						if( contacts != null && contacts.size() > 0){
							for(Contact contact : contacts){
								if(contact.getName().contains(charSequence)
										||contact.getHeader().contains(charSequence)){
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
							 @SuppressWarnings("unchecked")
								Comparator<Object> cmp = Collator.getInstance(java.util.Locale.CHINA);
							 temp= cmp.compare(lhs.getName(), rhs.getName());
						 }
						 return temp;
					 }
					});
			   filterResults.values = filterlist;
			   filterResults.count = filterlist.size();
			   return filterResults;
			  }

			  @Override
			  protected void publishResults(CharSequence arg0, FilterResults results) {
			    // Both branches replace the adapter's list, so a query with no matches empties the
			    // list instead of leaving earlier results.
			    if (results.count > 0) {
			    	filterAdapter.setContacts((List<Contact>) results.values);
			    	filterAdapter.notifyDataSetChanged();
			    }  else {
			    	filterAdapter.setContacts(new ArrayList<Contact>());
			    	filterAdapter.notifyDataSetChanged();
			    }
			  }
			  
			 }
			
			@Override
			public void onHiddenChanged(boolean hidden) {
				super.onHiddenChanged(hidden);
				this.hidden = hidden;
				if (!hidden) {
					refresh();
				}
			}
			
			@Override
			public void onResume() {
				super.onResume();
				if (!hidden) {
					refresh();
				}
			}
		}
