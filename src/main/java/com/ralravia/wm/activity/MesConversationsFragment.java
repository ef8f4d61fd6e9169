/*
 * Shows chat conversations and push messages in one pull-to-refresh list and routes taps to the
 * matching chat or push-message screen. initMesWidget fills three shared collections:
 * conversations that have messages, sorted newest first; the contact-name map; and the latest push
 * messages from PushMessageDao with their unread counts. It hands these to MessagesListAdapter.
 * refreshMes and the pull-to-refresh listener refill the same collections in place. A context menu
 * deletes a row together with its stored data, and the new-friends badge is refreshed each time
 * the fragment resumes or becomes visible.
 */
package com.ralravia.wm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.activity.ChatActivity;
import com.ralravia.chat.db.InviteMessgeDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.User;
import com.ralravia.utils.MyLog;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.R;
import com.ralravia.wm.adapter.MessagesListAdapter;
import com.ralravia.wm.db.PushCourseMessageDao;
import com.ralravia.wm.db.PushMessageDao;
import com.ralravia.wm.db.PushNewsMessageDao;
import com.ralravia.wm.db.PushWorkMessageDao;
import com.ralravia.wm.domain.PushMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MesConversationsFragment extends BaseFragment {
	private MessagesListAdapter mesadapter;
	private List<PushMessage> messages;
	// 常规消息适配器数据
	private List<EMConversation> conversationList;
	/**
	 * Contact names from the application, cleared and refilled on every refresh.
	 */
	private Map<String,Contact> contacts;
	
	private PullToRefreshLayout refreshview;

	private boolean hidden;
	private InputMethodManager inputMethodManager;

	boolean firstIn;
	User user;
	private TextView unreadMsgNumber;
	public RelativeLayout errorItem;
	public TextView errorText;
	/**
	 * Created only when a user is stored; while it is null, getPushMessages leaves the push list
	 * empty.
	 */
	PushMessageDao pushMessageDao;
	private PullableListView meslistView;
	private Button btn_contact;
	
	
	public static final int REQUEST_CODE_CONTEXT_MENU = 1;
	public static final int RESULT_CODE_DELETE = 1;
	public static final int RESULT_CODE_MOVETOBACKLIST = 2;

	/**
	 * These values are compared with the adapter's view type; the context menu treats type 1 as a
	 * conversation row and every other type as a push row.
	 */
	public static final int GROUP_ITEM_TYPE = 1;//常规消息
	public static final int CHILD_ITEM_TYPE = 2;//推送消息
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mes_conversation, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		user = ChatApplication.getInstance().getUser_2();
		if (user!=null) {
		    pushMessageDao = new PushMessageDao(getActivity());
		}
		// When the saved state flags an account conflict, view and list setup are skipped
		// entirely, so mesadapter stays null.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		initView();
		initMesWidget();
	}

	public void initView() {
		errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		btn_contact = (Button) getView().findViewById(R.id.btn_contact);
		unreadMsgNumber = (TextView) getView().findViewById(R.id.unread_msg_number);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideSoftKeyboard();
	}

	public void initMesWidget() {
		messages = new ArrayList<PushMessage>();
		// A Hashtable rejects null keys and values, so the contact-name map copied into it must
		// contain neither.
		contacts = new Hashtable<String, Contact>();
		conversationList = new ArrayList<EMConversation>();
		conversationList.addAll(loadConversationsWithRecentChat());
		contacts.putAll(ChatApplication.getInstance().getContactNameMap());
		getPushMessages();
		refreshview = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		meslistView = (PullableListView) getView().findViewById(R.id.list);
		// Pull-up is disabled, so only a pull-down reaches MyListener.onRefresh.
		meslistView.setCanPullUp(false);
		refreshview.setOnRefreshListener(new MyListener());
		// Returning false leaves each touch to the layout's own pull handling.
		refreshview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The adapter keeps references to these three collections, so refilling them in place and
		// calling notifyDataSetChanged updates the list.
		mesadapter = new MessagesListAdapter(getActivity(), conversationList, contacts, messages);
		meslistView.setAdapter(mesadapter);
		final String st2 = getResources().getString(R.string.Cant_chat_with_yourself);
		// 进入消息页面
		meslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 类型0为推送消息
				if (mesadapter.getItemViewType(position) == 0) {
					// View type 0 marks a push row, and the row position is used directly as an
					// index into messages. Type "1" opens news, "2" opens courses and "3" opens
					// work; other numbers do nothing, and a non-numeric type throws
					// NumberFormatException.
					switch (Integer.parseInt(messages.get(position).getType())) {
					
		                case 1:
		                	Intent intent = new Intent(getActivity(), MesNewsActivity.class);
		                	MesConversationsFragment.this.startActivity(intent);
		                    break;
		                case 2:
		                	Intent it = new Intent(getActivity(), MesCourseActivity.class);
		                	MesConversationsFragment.this.startActivity(it);
		                    break;
		                case 3:
		                	Intent intent3 = new Intent(getActivity(), MesWorkActivity.class);
		                	MesConversationsFragment.this.startActivity(intent3);
		                    break;
		             }
				} else {
					EMConversation conversation = (EMConversation)mesadapter.getItem(position);
					String username = conversation.getUserName();
					// Tapping a conversation with the user's own chat account only shows a toast.
					if (username.equals(ChatApplication.getInstance().getUser_2().getEase_account()))
						Toast.makeText(getActivity(), st2, 0).show();
					else {
						// 进入聊天页面
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						// Group chats pass chatType 2 with groupId; single chats pass only
						// ease_userid.
						if (conversation.isGroup()) {
							// it is group chat
							intent.putExtra("chatType", 2);
							intent.putExtra("groupId",username);
						} else {
							// it is single chat
							intent.putExtra("ease_userid", username);
						}
						MesConversationsFragment.this.startActivity(intent);	
					}
				}
							
			}
		});
		// 注册上下文菜单
		registerForContextMenu(meslistView);
		// Any touch on the list hides the keyboard; returning false keeps scrolling and item
		// clicks working.
		meslistView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});

		
		btn_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), ContactListActivity.class));	
			}
		});

	}
	
	/**
	 * 获取所有会话
	 * 
	 * @return 有消息的会话，按最后消息时间排序
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		List<EMConversation> list = new ArrayList<EMConversation>();
		// Conversations with no messages are skipped, which also guarantees that getLastMessage is
		// non-null in the comparator.
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0) {
				list.add(conversation);
			}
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
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// The sort is newest first: with last-message times 100 and 200, compare(con1=100,
		// con2=200) returns 1, so con1 sorts after con2.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}
	
	/*
	 * 获取最新的推送消息并计算未读消息数
	 */
	public void getPushMessages() {
		// The list is cleared first so repeated refreshes do not duplicate entries.
		messages.clear();
		if (pushMessageDao != null) {
			List<PushMessage> datas = pushMessageDao.getLastMessages();
			if (datas != null && datas.size()>0) {
				for (PushMessage mes : datas) {
					// Each push message receives the unread count for its own type, costing one
					// DAO query per message.
					int count = pushMessageDao.getUnreadMSGCount(mes.getType());
					mes.setUnreadCount(count);
				}
				messages.addAll(datas);
			}
		}
	}

	// 刷新界面
	public void refreshMes() {
 
		// getActivity is null once the fragment is detached, and then nothing is refreshed.
		// Otherwise the lists are refilled and the adapter is notified together on the UI thread.
		if (getActivity()!=null) {
			getActivity().runOnUiThread(new Runnable() {
				
				public void run() {
					contacts.clear();
					contacts.putAll(ChatApplication.getInstance().getContactNameMap());
					conversationList.clear();
					conversationList.addAll(loadConversationsWithRecentChat());
					getPushMessages();
					if (mesadapter != null)
						mesadapter.notifyDataSetChanged();
				}
			});
		}
		
	}
	public void refreshContacts(){	
		getActivity().runOnUiThread(new Runnable() {
				
				public void run() {
					// A positive new-friends count is shown on the badge; zero hides it with
					// INVISIBLE, which keeps its layout space.
					int contactscount = ChatApplication.getInstance().getNewFriendsCount();
					if (contactscount > 0) {
						unreadMsgNumber.setText(contactscount + "");
						unreadMsgNumber.setVisibility(View.VISIBLE);
					} else {
						unreadMsgNumber.setVisibility(View.INVISIBLE);
					}
				}
			});
	}
	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		// The keyboard is hidden only when the window is not already in the hidden state and some
		// view holds focus, because hideSoftInputFromWindow needs that view's window token.
		if (this.getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Data is reloaded only when the fragment becomes visible again, not when it is hidden.
		if (!hidden) {
			refreshMes();
			refreshContacts();
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// The user is read again on every resume, so a DAO is created once a user becomes
		// available after login.
		user = ChatApplication.getInstance().getUser_2();
		if (user!=null) {
		    pushMessageDao = new PushMessageDao(getActivity());
		}
		refreshMes();
		refreshContacts();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// A conversation row deletes the SDK conversation and its invite messages by user name. A
		// push row clears the whole table for its type: 1 news, 2 course, 3 work.
		if(item.getItemId()==R.id.delete_message){
			MyLog.v("onContextItemSelected", ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position+"");
			
			if (mesadapter.getItemViewType(((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position) == GROUP_ITEM_TYPE) {
				EMConversation tobeDeleteCons = (EMConversation)mesadapter.getItem(((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position);
				// 删除此会话
				EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
				InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
				inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
			
			} else {
				PushMessage mes = (PushMessage)mesadapter.getItem(((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position);
				switch (Integer.parseInt(mes.getType())) {
				
	                case 1:
	                	PushNewsMessageDao pushNewsMessageDao=new PushNewsMessageDao(getActivity());
	                	pushNewsMessageDao.clearmess();
	                	break;
	                case 2:
	                	PushCourseMessageDao pushCourseMessageDao=new PushCourseMessageDao(getActivity());
	                	pushCourseMessageDao.clearmess();
	                	break;
	                case 3:
	                	PushWorkMessageDao pushWorkMessageDao=new PushWorkMessageDao(getActivity());
	                	pushWorkMessageDao.clearmess();
	                	break;
	             }
			}
			// The row is removed from the adapter and the list redrawn, then the host MainActivity
			// recomputes its unread label.
			mesadapter.remove(((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position);
			mesadapter.notifyDataSetChanged();
			((MainActivity)getActivity()).updateUnreadNewsLabel();
			
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// isConflict is checked first, so at most one flag is saved; onActivityCreated later reads
		// only isConflict.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}
	/**
	 * A pull-down refresh refills the shared collections and sets a newly built adapter instead of
	 * notifying the old one, then calls refreshFinish(0) to end the refresh state.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {	
			conversationList.clear();
			contacts.clear();
			conversationList.addAll(loadConversationsWithRecentChat());
			contacts.putAll(ChatApplication.getInstance().getContactNameMap());
			getPushMessages();
			mesadapter = new MessagesListAdapter(getActivity(), conversationList, 
				contacts, messages);
			meslistView.setAdapter(mesadapter);
			refreshview.refreshFinish(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		}
	}
}
