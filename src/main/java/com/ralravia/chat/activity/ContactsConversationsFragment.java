/*
 * Shows two tabs, recent conversations and grouped contacts, and switches between them with two
 * buttons. Conversations come from EMChatManager; empty ones are dropped and the rest are sorted
 * newest first. Contacts come from ChatApplication's groups and contact map, with blacklisted
 * users removed and each group sorted by header and then by name. A non-empty contact search hides
 * the expandable list and shows a flat list filled by NameFilter. onResume, and onHiddenChanged
 * when the fragment becomes visible, rebuild both lists on the UI thread using the views and
 * adapters set up in onActivityCreated.
 */
package com.ralravia.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.adapter.ChatAllHistoryAdapter;
import com.ralravia.chat.adapter.ContactExpandableListAdapter;
import com.ralravia.chat.adapter.ContactListAdapter;
import com.ralravia.chat.db.InviteMessgeDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseFragment;
import com.ralravia.wm.activity.MainActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 联系人，最近聊天
 */
public class ContactsConversationsFragment extends BaseFragment {
	public static final int GROUP_ITEM_TYPE = 1;
	public static final int CHILD_ITEM_TYPE = 2;
	public static final int REQUEST_CODE_CONTEXT_MENU = 1;
	/**
	 * Result codes that ContextContactMenu sets, together with the group and child positions it
	 * was started with.
	 */
	public static final int RESULT_CODE_DELETE = 1;
	public static final int RESULT_CODE_MOVETOBACKLIST = 2;

	/**
	 * 联系人的模块
	 */
	private List<String> blackList;
	private ExpandableListView contactListView;
	private List<Group> groupList;
	/**
	 * Keyed by group name; getContacts replaces each entry with a filtered, sorted copy.
	 */
	private Map<String, List<Contact>> contactMap;
	private ContactExpandableListAdapter contactsadapter;
	/**
	 * Held by mesadapter, so refreshMes refills this map in place instead of assigning a new one.
	 */
	private Map<String, Contact> contacts;
	private List<Contact> filterContactList;
	private ListView filterListView;
	private ContactListAdapter filterAdapter;
	private EditText contactsquery;
	private ImageButton contactssearchClear;
	private ImageView ivNewContact;
	/**
	 * Built lazily by getFilter from the group list and map that are current at that moment.
	 */
	private NameFilter filter;

	/**
	 * 最近聊天模块
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private ChatAllHistoryAdapter mesadapter;
	private ListView meslistView;
	private EditText mesquery;
	private ImageButton mesclearSearch;
	private boolean hidden;
	private InputMethodManager inputMethodManager;

	public RelativeLayout errorItem;
	public TextView errorText;
	private LinearLayout llloading;
	private Button tab_mes, tab_contacts;
	private LinearLayout llmes, llcontacts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contacts_conversation,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Setup is skipped only when the saved state carries the isConflict flag that
		// onSaveInstanceState writes.
		if (savedInstanceState == null || !savedInstanceState.getBoolean("isConflict", false)) {
			initView();
			initContactsWidget();
			initMesWidget();
		}
	}

	public void initView() {
		errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);

		tab_mes = (Button) getView().findViewById(R.id.tab_mes);
		tab_contacts = (Button) getView().findViewById(R.id.tab_contacts);
		llmes = (LinearLayout) getView().findViewById(R.id.llmes);
		llcontacts = (LinearLayout) getView().findViewById(R.id.llcontacts);
		tab_mes.setOnClickListener(clickListener);
		tab_contacts.setOnClickListener(clickListener);

		// The messages tab is shown first, in the same state that clickListener's tab_mes case
		// sets.
		llmes.setVisibility(View.VISIBLE);
		llcontacts.setVisibility(View.GONE);
		tab_mes.setSelected(true);
		tab_contacts.setSelected(false);

		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard from popping up when the window gains focus.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideSoftKeyboard();
	}

	public void initMesWidget() {
		// Loaded before the adapter is built, so the first draw already shows the conversations.
		conversationList.addAll(loadConversationsWithRecentChat());

		meslistView = (ListView) getView().findViewById(R.id.list);
		contacts = ChatApplication.getInstance().getContactNameMap();

		mesadapter = new ChatAllHistoryAdapter(getActivity(), 1,
				conversationList, contacts);
		meslistView.setAdapter(mesadapter);
		final String st2 = getResources().getString(
				R.string.Cant_chat_with_yourself);

		meslistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				EMConversation conversation = mesadapter.getItem(position);
				String username = conversation.getUserName();
				// Tapping the conversation with the user's own account shows a toast instead of
				// opening a chat.
				if (username.equals(ChatApplication.getInstance().getUser_2()
						.getEase_account()))
					Toast.makeText(getActivity(), st2, Toast.LENGTH_SHORT)
							.show();
				else {
					// 进入聊天页面
					Intent intent = new Intent(getActivity(),
							ChatActivity.class);
					// A group chat passes chatType 2 and the group id; a one-to-one chat passes
					// only ease_userid.
					if (conversation.isGroup()) {
						// 群聊
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", username);
					} else {
						// 单聊
						intent.putExtra("ease_userid", username);
					}
					startActivity(intent);
				}
			}
		});
		// 注册上下文菜单
		registerForContextMenu(meslistView);
		meslistView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false still lets the list scroll and handle clicks after the keyboard
				// is hidden.
				return false;
			}
		});

		mesquery = (EditText) getView().findViewById(R.id.mesquery);
		// 搜索框
		String strSearch = getResources().getString(R.string.search);
		mesquery.setHint(strSearch);
		mesclearSearch = (ImageButton) getView()
				.findViewById(R.id.mes_search_clear);
		mesquery.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit, including clearing the box to empty, goes to the adapter's filter;
				// the clear button is visible only while text is present.
				mesadapter.getFilter().filter(s);
				if (s.length() > 0) {
					mesclearSearch.setVisibility(View.VISIBLE);
				} else {
					mesclearSearch.setVisibility(View.INVISIBLE);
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
		mesclearSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with empty text, which refilters and hides
				// the clear button.
				mesquery.getText().clear();
				hideSoftKeyboard();
			}
		});
	}

	public void initContactsWidget() {
		contactsquery = (EditText) getView().findViewById(R.id.contactsquery);
		contactssearchClear = (ImageButton) getView().findViewById(
				R.id.contacts_search_clear);
		ivNewContact = (ImageView) getView().findViewById(R.id.iv_new_contact);
		contactListView = (ExpandableListView) getView().findViewById(
				R.id.contact_listview);
		filterListView = (ListView) getView().findViewById(R.id.filterlist);
		llloading = (LinearLayout) getView().findViewById(R.id.ll_loading);

		// 黑名单用户
		blackList = EMContactManager.getInstance().getBlackListUsernames();

		// Must run before the adapter is created, because it assigns groupList and contactMap.
		getContacts();

		contactsadapter = new ContactExpandableListAdapter(getActivity(),
				groupList, contactMap);
		contactListView.setAdapter(contactsadapter);
		filterContactList = new ArrayList<Contact>();
		filterAdapter = new ContactListAdapter(getActivity(), filterContactList);
		filterListView.setAdapter(filterAdapter);

		// 分组点击：新朋友申请、群聊
		contactListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Groups 0 and 1 act as entry rows for friend requests and the user's
						// groups. Returning false keeps the list's normal expand and collapse for
						// every group.
						if (groupPosition == 0) {
							// 进行新朋友的请求消息
							startActivity(new Intent(getActivity(),
									NewFriendsMsgActivity.class));
						} else if (groupPosition == 1) {
							// 进入群聊
							startActivity(new Intent(getActivity(),
									MyGroupsActivity.class));
						}
						return false;
					}
				});
		// 点击联系人，进入联系人详情界面
		contactListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// getChild returns Object, so the cast assumes the adapter stores Contact
						// children.
						Contact contact = (Contact) contactsadapter.getChild(
								groupPosition, childPosition);
						Intent intent = new Intent(getActivity(),
								UserDetailsActivity.class);
						intent.putExtra("ease_userid",
								contact.getEase_userid());
						intent.putExtra("name", contact.getName());
						intent.putExtra("usertype", contact.getUsertype());
						startActivity(intent);
						return false;
					}
				});
		contactListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});

		filterListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Contact contact = (Contact) filterAdapter.getItem(position);
				Intent intent = new Intent(getActivity(),
						UserDetailsActivity.class);
				intent.putExtra("ease_userid", contact.getEase_userid());
				intent.putExtra("name", contact.getName());
				intent.putExtra("usertype", contact.getUsertype());
				startActivity(intent);
			}

		});

		// 搜索框
		contactsquery.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty query swaps the expandable list for the filter list. An empty query
				// only swaps back and does not run the filter, so filterAdapter keeps its last
				// results while hidden.
				if (s.length() > 0) {
					getFilter().filter(s);
					contactListView.setVisibility(View.GONE);
					filterListView.setVisibility(View.VISIBLE);
					contactssearchClear.setVisibility(View.VISIBLE);
				} else {
					contactListView.setVisibility(View.VISIBLE);
					filterListView.setVisibility(View.GONE);
					contactssearchClear.setVisibility(View.GONE);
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
		contactssearchClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contactsquery.getText().clear();
				hideSoftKeyboard();
			}
		});
		ivNewContact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AddContactActivity.class));
			}
		});
	}

	/**
	 * Writes back into the map returned by getContactMap. For each group whose list is non-null
	 * and non-empty, the list is replaced by a new list without blacklisted ids, then sorted. For
	 * example, if group "A" holds ids x and y and y is blacklisted, the entry becomes [x]. Null or
	 * empty lists are left as they are.
	 */
	public void getContacts() {
		groupList = ChatApplication.getInstance().getGroups();
		contactMap = ChatApplication.getInstance().getContactMap();
		if (groupList != null && groupList.size() > 0) {
			for (Group group : groupList) {
				List<Contact> contacts = contactMap.get(group.getName());
				if (contacts != null && contacts.size() > 0) {
					List<Contact> contactsList = new ArrayList<Contact>();
					// 把黑名单中的人过滤掉
					for (Contact contact : contacts) {
						if (!blackList.contains(contact.getEase_userid())) {
							contactsList.add(contact);
						}
					}
					// The new list is stored before it is sorted; because it is the same object,
					// the stored entry ends up sorted.
					contactMap.put(group.getName(), contactsList);
					// 排序
					Collections.sort(contactsList, new Comparator<Contact>() {
						@Override
						public int compare(Contact lhs, Contact rhs) {
							// Headers are compared with String.compareTo, so header "A" comes
							// before "B" whatever the names are. Only equal headers fall back to a
							// Chinese-locale Collator on names.
							int temp = lhs.getHeader().compareTo(
									rhs.getHeader());
							if (temp == 0) {
								Comparator cmp = Collator
										.getInstance(java.util.Locale.CHINA);
								temp = cmp.compare(lhs.getName(), rhs.getName());
							}
							return temp;
						}
					});
				}
			}
		}
	}

	/**
	 * Created once and reused, so later calls filter the collections captured at that first call.
	 */
	public Filter getFilter() {
		if (filter == null) {
			filter = new NameFilter(groupList, contactMap, filterAdapter);
		}
		return filter;
	}

	class NameFilter extends Filter {
		private List<Group> groupList;
		private Map<String, List<Contact>> contactMap;
		private ContactListAdapter filterAdapter;

		public NameFilter(List<Group> groupList,
				Map<String, List<Contact>> contactMap,
				ContactListAdapter filterAdapter) {
			this.groupList = groupList;
			this.contactMap = contactMap;
			this.filterAdapter = filterAdapter;
		}

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			FilterResults filterResults = new FilterResults();
			List<Contact> filterlist = new ArrayList<Contact>();
			if (groupList != null && groupList.size() > 0) {
				for (Group group : groupList) {
					List<Contact> contacts = contactMap.get(group.getName());
					if (contacts != null && contacts.size() > 0) {
						for (Contact contact : contacts) {
							if (contact.getName().contains(charSequence)
									|| contact.getHeader().contains(
											charSequence)) {
								filterlist.add(contact);
							}
						}
					}
				}
			}
			// 排序
			Collections.sort(filterlist, new Comparator<Contact>() {
				@Override
				public int compare(Contact lhs, Contact rhs) {
					int temp = lhs.getHeader().compareTo(rhs.getHeader());
					if (temp == 0) {
						Comparator cmp = Collator
								.getInstance(java.util.Locale.CHINA);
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
		protected void publishResults(CharSequence charSequence,
				FilterResults filterResults) {
			// A query with no matches publishes an empty list, so earlier matches are cleared
			// rather than kept on screen.
			if (filterResults.count > 0) {
				filterAdapter.setContacts((List<Contact>) filterResults.values);
				filterAdapter.notifyDataSetChanged();
			} else {
				filterAdapter.setContacts(new ArrayList<Contact>());
				filterAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * 获取所有会话,包括陌生人
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();
		// 过滤掉messages size为0的conversation
		for (EMConversation conversation : conversations.values()) {
			// Dropping conversations with no messages also means the comparator's getLastMessage
			// calls never see an empty conversation.
			if (conversation.getAllMessages().size() != 0)
				list.add(conversation);
		}
		// 排序
		sortConversationByLastChatTime(list);
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// The comparator returns 1 when con2's last message is newer, so the newest comes first:
		// last-message times 100 and 200 put the 200 conversation at the top.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1,
					final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage
						.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage
						.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	public void refreshContacts() {
		// Posted to the UI thread so callers on other threads can trigger it, since it touches
		// adapters and views.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getContacts();
				contactsadapter.setContacts(contactMap);
				contactsadapter.setGroups(groupList);
				contactsadapter.notifyDataSetChanged();
				// Reruns an active search so the visible filter results reflect the reloaded
				// contacts.
				if (contactsquery.getText().toString().length() > 0) {
					getFilter().filter(contactsquery.getText().toString());
				}
			}
		});
	}

	public void refreshMes() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				contacts.clear();
				contacts.putAll(ChatApplication.getInstance()
						.getContactNameMap());
				conversationList.clear();
				conversationList.addAll(loadConversationsWithRecentChat());
				// The conversation lists are refreshed before the null check, so only the adapter
				// notification is skipped when mesadapter is absent.
				if (mesadapter != null) {
					mesadapter.notifyDataSetChanged();
				}
			}
		});
	}

	void hideSoftKeyboard() {
		// Hides the keyboard only if the window's soft input mode is not STATE_HIDDEN and some
		// view has focus, because the window token comes from the focused view.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getActivity().getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Both lists are reloaded only when the fragment becomes visible again; being hidden
		// triggers no work.
		if (!hidden) {
			refreshMes();
			refreshContacts();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads both lists on every resume so changes made in other screens appear.
		refreshMes();
		refreshContacts();
	}

	/**
	 * Created when the fragment is constructed, before initView attaches it to both tab buttons.
	 * Each branch sets the same visibility and selection pair that initView starts with.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tab_mes:
				llmes.setVisibility(View.VISIBLE);
				llcontacts.setVisibility(View.GONE);
				tab_mes.setSelected(true);
				tab_contacts.setSelected(false);
				hideSoftKeyboard();
				break;
			case R.id.tab_contacts:
				llmes.setVisibility(View.GONE);
				llcontacts.setVisibility(View.VISIBLE);
				tab_mes.setSelected(false);
				tab_contacts.setSelected(true);
				hideSoftKeyboard();
				break;
			}
		}

	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// Inflated for every view registered with registerForContextMenu; in this class only
		// meslistView is registered.
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity()
				.getMenuInflater()
				.inflate(
						R.menu.delete_message,
						menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean bRet = false;
		if (item.getItemId() == R.id.delete_message) {// 删除当前会话
			// The menu position indexes mesadapter. Deletion removes the SDK conversation, then
			// stored invite messages under the same user name, then the adapter entry, and finally
			// asks MainActivity to recount unread messages.
			EMConversation tobeDeleteCons = mesadapter.getItem(((AdapterContextMenuInfo) item.getMenuInfo()).position);
			EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(),tobeDeleteCons.isGroup());
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
			inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
			mesadapter.remove(tobeDeleteCons);
			mesadapter.notifyDataSetChanged();

			// 更新未读的消息数
			((MainActivity) getActivity()).updateUnreadAddressLable();
			bRet = true;
		} else {
			bRet = super.onContextItemSelected(item);
		}
		return bRet;
	}
	/**
	 * 保存冲突或账号被移除的状态
	 *
	 * @param outState
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A conflict takes precedence, so account_removed is written only when there is no
		// conflict. onActivityCreated reads only isConflict.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

}
