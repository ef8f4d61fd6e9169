/*
 * Shows the messages of one group conversation that carry a given label. The group id, label key
 * and label name arrive as intent extras, and onCreate looks up the group and starts an
 * asynchronous fetch of its members. It then binds the views, loads older stored messages into the
 * conversation and attaches a LabelMessageListAdapter that receives the group id, member map and
 * label key. A scroll listener pulls further pages from the local database when the list reaches
 * its top row. The haveMoreData and isloading flags are shared between the initial load and that
 * listener.
 */
package com.ralravia.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.adapter.LabelMessageListAdapter;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.User;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.MyLog;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelMessageActivity extends BaseActivity {
	User user;
	String groupid, labelKey, labelName, easeUserId;
	private EMConversation conversation;
	private List<EMMessage> messages;
	/**
	 * Size of each database page; the checks against 20 below use the same number, and a page
	 * shorter than that is taken to mean no older messages remain.
	 */
	private final int pagesize = 20;
	/**
	 * Starts true and turns false once the in-memory list or a loaded page holds fewer than 20
	 * messages, which stops both the initial loop and scroll loading.
	 */
	private boolean haveMoreData = true;
	/**
	 * Keeps a second scroll load from starting while one is running.
	 */
	private boolean isloading;
	private LabelMessageListAdapter adapter;
	private ListView listView;
	private ProgressBar loadmorePB;
	private TextView title;

	/**
	 * Keyed by each member's chat user id; filled asynchronously by getMembers.
	 */
	private Map<String, Contact> members = new HashMap<String, Contact>(); // 群组成员
	private EMGroup group;
	int usertype;
	/** 消息类型 **/
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	private static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_NET_DISK = 9;
	public static final int REQUEST_CODE_FILE = 10;
	public static final int REQUEST_CODE_VIDEO = 14;
	public String playMsgId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_activity_labelmessages);
		// 如果被踢，则退出显示此页面
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;

		groupid = getIntent().getStringExtra("groupid");
		labelKey = getIntent().getStringExtra("labelKey");
		labelName = getIntent().getStringExtra("labelName");

		group = EMGroupManager.getInstance().getGroup(groupid);
		// Returns at once with an empty map that the HTTP callback fills later; the adapter built
		// in onListViewCreation is given this same map instance.
		members = getMembers(groupid);
		initView();
		onConversationInit();
		// 显示聊天消息
		onListViewCreation();
	}

	public void initView() {
		loadmorePB = (ProgressBar) this.findViewById(R.id.pb_load_more);
		listView = (ListView) findViewById(R.id.list);
		title = (TextView) this.findViewById(R.id.title);
		if (labelName != null) {
			title.setText(labelName);
		}

	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * 初始化会话对象，并且根据需要加载更多消息
	 */
	protected void onConversationInit() {

		conversation = EMChatManager.getInstance().getConversationByType(
				groupid, EMConversation.EMConversationType.GroupChat);
		conversation.markAllMessagesAsRead();

		messages = conversation.getAllMessages();

		MyLog.v("ContactMessageFragment  messages.size()", "" + messages.size());
		ArrayList<EMMessage> results = new ArrayList<EMMessage>();
		// With fewer than 20 messages in memory, no older page is assumed to exist. With 20 or
		// more, the in-memory messages are filtered by label first, and a message without the
		// label_key attribute counts as "0".
		if (messages != null) {
			if (messages.size() > 0) {
				if (messages.size() < 20) {
					haveMoreData = false;
				} else {
					haveMoreData = true;
					for (int i = 0; i < messages.size(); i++) {
						EMMessage value = messages.get(i);
						String key = value.getStringAttribute("label_key", "0");
						if ((labelKey).equals(key)) {
							results.add(value);
						}
					}
				}
			} else {
				haveMoreData = false;
			}
		}
		MyLog.v("ContactMessageFragment  results.size()", "" + results.size());
		// Loads pages of 20 older messages until 20 labelled matches are counted or a page comes
		// back short. Example: 25 messages in memory with 3 matches loads one page, and if that
		// page holds 12 messages the loop ends with haveMoreData false.
		while (results.size() < 20 && haveMoreData) {
			// The first message of the conversation list is the anchor that the database load
			// counts back from.
			EMMessage firstMsg = conversation.getAllMessages().get(0);
			List<EMMessage> messages = conversation.loadMoreGroupMsgFromDB(
					firstMsg.getMsgId(), pagesize);
			MyLog.v("ContactMessageFragment  messages.size()",
					"" + messages.size());
			if (messages.size() > 0) {
				if (messages.size() < 20) {
					haveMoreData = false;
				} else {
					haveMoreData = true;
				}
			} else {
				haveMoreData = false;
			}

			for (int i = 0; i < messages.size(); i++) {
				EMMessage value = messages.get(i);
				String key = value.getStringAttribute("label_key", "0");
				if ((labelKey).equals(key)) {
					results.add(value);
				}

			}
		}

	}

	/**
	 * listView滑动监听listener
	 * 
	 */
	private class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				MyLog.v("ContactMessageFragment", "OnScrollListener.SCROLL_STATE_IDLE");
				MyLog.v("ContactMessageFragment  view.getFirstVisiblePosition()",
						view.getFirstVisiblePosition() + "");
				MyLog.v("ContactMessageFragment  isloading", isloading + "");
				MyLog.v("ContactMessageFragment  haveMoreData", haveMoreData
						+ "");
				// Loads only when the list is idle at its top row, no load is running, older pages
				// may exist and the conversation is not empty.
				if (view.getFirstVisiblePosition() == 0 && !isloading
						&& haveMoreData
						&& conversation.getAllMessages().size() != 0) {

					isloading = true;
					loadmorePB.setVisibility(View.VISIBLE);
					MyLog.v("ContactMessageFragment", "isloading");
					ArrayList<EMMessage> results = new ArrayList<EMMessage>();
					EMMessage firstMsg = conversation.getAllMessages().get(0);

					try {
						// Uses the same paging rule as the initial load: repeat until 20 labelled
						// messages are found or a page is shorter than 20. The anchor is taken
						// from the conversation again after each page.
						do {
							List<EMMessage> messages = conversation
									.loadMoreGroupMsgFromDB(firstMsg.getMsgId(),
											pagesize);
							if (messages.size() > 0) {
								if (messages.size() < 20) {
									haveMoreData = false;
								}
							} else {
								haveMoreData = false;
							}

							for (int i = 0; i < messages.size(); i++) {
								EMMessage value = messages.get(i);
								String key = value.getStringAttribute(
										"label_key", "0");
								if ((labelKey).equals(key)) {
									results.add(value);
								}

							}
							firstMsg = conversation.getAllMessages().get(0);
						} while (results.size() < 20 && haveMoreData);

					} catch (Exception e1) {
						loadmorePB.setVisibility(View.GONE);
						return;
					}

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}

					// The adapter is refreshed only when at least one labelled message was found,
					// and it is told how many.
					if (results.size() > 0) {
						adapter.refreshSeekTo(results.size());
					}

					loadmorePB.setVisibility(View.GONE);
					isloading = false;

				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	/**
	 * 消息列表初始化
	 */
	protected void onListViewCreation() {
		// Must run after initView and onConversationInit, since it uses the listView and
		// conversation state they set up.
		adapter = new LabelMessageListAdapter(LabelMessageActivity.this,
				groupid, members, labelKey);
		// 设置adapter
		listView.setAdapter(adapter);
		// 设置OnScrollListener
		listView.setOnScrollListener(new ListScrollListener());
		adapter.refreshSelectLast();

	}

	/**
	 * 根据群id获取群成员列表
	 */
	public Map<String, Contact> getMembers(String groupId) {
		Map<String, Contact> users = new HashMap<String, Contact>();
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_GROUP_MEMBERS
				+ "?ease_groupid=" + groupId;
		// onSuccess parses the JSON array into contacts keyed by chat user id; a parse error is
		// printed and keeps any entries already added.
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onSuccess(String data) {
				try {
					JSONArray userjsons = new JSONArray(data);
					if (userjsons != null && userjsons.length() > 0) {
						for (int i = 0; i < userjsons.length(); i++) {
							JSONObject userjson = userjsons.optJSONObject(i);
							Contact contact = JSONUtil
									.parseGroupMember(userjson);
							users.put(contact.getEase_userid(),contact);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				// The list is redrawn only if at least one member arrived and the adapter already
				// exists.
				if (users != null && users.size() > 0) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		return users;
	}

}
