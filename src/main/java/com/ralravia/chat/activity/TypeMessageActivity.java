/*
 * Shows the messages of one group chat filtered to a single message type chosen by the caller,
 * such as text, image or voice. onCreate reads the group id, starts fetching the member list and
 * maps the requested type in initView. It then pre-loads history in onConversationInit and hands
 * groupid, members and type to TypeMessageListAdapter. Matching messages can be sparse, so both
 * the initial load and the scroll listener keep pulling older pages from the local database. They
 * stop once a page's worth of matches is found or history runs out. haveMoreData and isloading are
 * shared between those steps and gate further loading.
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
import com.ralravia.chat.adapter.TypeMessageListAdapter;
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

/**
 * 按消息类型查看群聊记录页面
 * 
 */
public class TypeMessageActivity extends BaseActivity  {
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	/**
	 * Values of the messageType intent extra; initView turns each into the matching EMMessage.Type
	 * and a title.
	 */
	public static final int MESSAGE_TYPE_TXT = 1;
	public static final int MESSAGE_TYPE_FILE = 2;
	public static final int MESSAGE_TYPE_IMAGE =3;
	public static final int MESSAGE_TYPE_VOICE = 4;
	public static final int MESSAGE_TYPE_VIDEO = 5;
	public static final int MESSAGE_TYPE_LOCATION = 6;
	
	private ListView listView;
	private TypeMessageListAdapter adapter;
	private ProgressBar loadmorePB;

	public String playMsgId;
	
	String groupid;
	String easeUserId;
	User user;
	
	private EMGroup group;
	private EMConversation conversation;
	private final int pagesize = 20;
	private boolean isloading;
	/**
	 * Set false once a database page comes back shorter than pagesize; the scroll listener never
	 * sets it back to true.
	 */
	private boolean haveMoreData = true;
	/**
	 * Keyed by each member's ease_userid; filled by getMembers and handed to the adapter.
	 */
	private Map<String, Contact> members = new HashMap<String, Contact>();
	int messageType;
	int usertype;
	private TextView title;
	EMMessage.Type type;
	String typeName;
	private List<EMMessage> messages;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_labelmessages);
		// When restored with the isConflict flag set, the screen skips all setup, leaving the list
		// and conversation uninitialised.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;

		groupid = getIntent().getStringExtra("groupid");
		group = EMGroupManager.getInstance().getGroup(groupid);
		// initView must run before onConversationInit, because the filtering there compares each
		// message against type, which initView sets.
		members = getMembers(groupid);
		initView();
		onConversationInit();
		onListViewCreation();

	}

	public void initView() {
		loadmorePB = (ProgressBar) findViewById(R.id.pb_load_more);
		listView = (ListView) findViewById(R.id.list);
		title = (TextView) findViewById(R.id.title);
		messageType = getIntent().getIntExtra("messageType", 0);
		switch (messageType) {
		case MESSAGE_TYPE_TXT:
			type = EMMessage.Type.TXT;
			typeName = "文本";
			break;
		case MESSAGE_TYPE_FILE:
			type = EMMessage.Type.FILE;
			typeName = "文件";
			break;
		case MESSAGE_TYPE_IMAGE:
			type = EMMessage.Type.IMAGE;
			typeName = "图片";
			break;
		case MESSAGE_TYPE_VOICE:
			type = EMMessage.Type.VOICE;
			typeName = "语音";
			break;
		case MESSAGE_TYPE_VIDEO:
			type = EMMessage.Type.VIDEO;
			typeName = "视频";
			break;
		case MESSAGE_TYPE_LOCATION:
			type = EMMessage.Type.LOCATION;
			typeName = "位置";
			break;

		default:
			break;
		}
		// An unknown or missing messageType leaves type and typeName null, and the title keeps its
		// layout text.
		if (typeName != null) {
			title.setText(typeName);
		}
	}

	/**
	 * 初始化对话
	 */
	protected void onConversationInit() {
		
		conversation = EMChatManager.getInstance().getConversationByType(groupid, EMConversation.EMConversationType.GroupChat);
		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();
		messages = conversation.getAllMessages();
		MyLog.v("ContactMessageFragment  messages.size()", messages.size()+"");
		ArrayList<EMMessage> results = new ArrayList<EMMessage>();
		if(messages!=null){
			if(messages.size()>0){
				// With fewer than pagesize messages in memory, no database paging is attempted and
				// results stays empty; with 20 or more, the in-memory messages are filtered by
				// type first.
				if(messages.size() < pagesize){
					haveMoreData = false;
				}
				else{
					haveMoreData = true;
					for(int i = 0; i < messages.size(); i++){
						EMMessage value  = messages.get(i);
						if(type == value.getType()){
							results.add(value);
						}
					}
				}
			}else{
				haveMoreData = false;
			}
		}
		
		MyLog.v("ContactMessageFragment  results.size()", results.size()+"");
		 // Example: 25 messages in memory with 4 of the requested type give a results size of 4.
		 // Each round then loads 20 older messages; if 3 of them match, the count becomes 7.
		 // Rounds continue until 20 are collected or a round returns fewer than 20. results serves
		 // only as this count.
		 while(results.size() < pagesize && haveMoreData){
			   // Each round anchors on the conversation's current first message; the local
			   // messages list declared next shadows the field, which keeps the initial snapshot.
			   EMMessage firstMsg = conversation.getAllMessages().get(0);
			   List<EMMessage> messages = conversation.loadMoreGroupMsgFromDB(firstMsg.getMsgId(), pagesize);
			   MyLog.v("ContactMessageFragment  messages.size()", messages.size()+"");
			   	if(messages.size()>0){
					if(messages.size() < pagesize){
						haveMoreData = false;
					}
					else{
						haveMoreData = true;
					}
				}else{
					haveMoreData = false;
				}
			   for(int i = 0; i < messages.size(); i++){
					EMMessage value  = messages.get(i);
					if(type == value.getType()){
						results.add(value);
					}
				}
		 }
	}

	protected void onListViewCreation() {
		// The adapter gets the same members map that getMembers keeps filling, so a later
		// notifyDataSetChanged can show member data.
		adapter = new TypeMessageListAdapter(this, listView, groupid, members, type);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ListScrollListener());
		adapter.refreshSelectLast();
	}

	public Map<String, Contact> getMembers(String groupId) {
		// Returned at once and filled later by the request's onSuccess, so the caller may receive
		// it empty; onCreate stores this same map in the members field.
		final Map<String, Contact> members = new HashMap<String, Contact>();
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_GROUP_MEMBERS;
		path += "?ease_groupid=" + groupId;
		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onSuccess(String json) {
				try {
					JSONArray userjsons = new JSONArray(json);
					// A body that is not a JSON array throws in the constructor and is caught
					// below, leaving the map empty; a repeated user id overwrites the earlier
					// contact.
					if (userjsons != null && userjsons.length() > 0) {
						for (int i = 0; i < userjsons.length(); i++) {
							JSONObject userjson = userjsons.optJSONObject(i);
							Contact contact = JSONUtil.parseGroupMember(userjson);
							members.put(contact.getEase_userid(), contact);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
			
			@Override
			public void onFinished() {
				// Refreshes only when members arrived and the adapter has already been created.
				if (members != null && members.size() > 0&&adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

		return members;
	}

	/**
	 * 消息列表滑动监听
	 * 
	 */
	private class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				MyLog.v("ContactMessageFragment", "OnScrollListener.SCROLL_STATE_IDLE");
				MyLog.v("ContactMessageFragment  view.getFirstVisiblePosition()", view.getFirstVisiblePosition()+"");
				MyLog.v("ContactMessageFragment  isloading", isloading+"");
				MyLog.v("ContactMessageFragment  haveMoreData", haveMoreData+"");
				// Loading starts only when the list rests at its first row, no load is running,
				// more history may exist and the conversation is not empty. isloading keeps
				// repeated idle events from starting a second load.
				if (view.getFirstVisiblePosition() == 0 && !isloading && haveMoreData && conversation.getAllMessages().size() != 0) {
					isloading = true;
					loadmorePB.setVisibility(View.VISIBLE);
					MyLog.v("ContactMessageFragment", "isloading");
					// 到顶时去db里获取更多消息，直到凑够一页同类型消息或没有更多
					ArrayList<EMMessage> results = new ArrayList<EMMessage>();
					try {
						do{
							// 每次从当前最早的一条消息继续往前加载
							EMMessage firstMsg = conversation.getAllMessages().get(0);
							List<EMMessage> messages = conversation.loadMoreGroupMsgFromDB(firstMsg.getMsgId(),pagesize);
							   // A page shorter than pagesize ends history; unlike
							   // onConversationInit, a full page here never sets haveMoreData back
							   // to true.
							   if(messages.size() > 0){
									if(messages.size() < pagesize){
										haveMoreData = false;
									}
									
								}else{
									haveMoreData = false;
								}
							   
									for(int i = 0; i < messages.size(); i++){
										EMMessage value  = messages.get(i);
										if(type == value.getType()){
											results.add(value);
										}
									}
							
						}while(results.size() < pagesize && haveMoreData);
					} catch (Exception e1) {
						// If any database load throws, the progress bar is hidden and the matches
						// gathered so far are not applied.
						loadmorePB.setVisibility(View.GONE);
						return;
					}
						
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					if (results.size() > 0) {
						// Passes the number of newly found matching messages to the adapter.
						adapter.refreshSeekTo(results.size());
					}
						loadmorePB.setVisibility(View.GONE);
						isloading = false;
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}
}
