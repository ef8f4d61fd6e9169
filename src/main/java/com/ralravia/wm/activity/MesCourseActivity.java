/*
 * Shows the course push messages stored on the device in a pull-to-refresh list, and lets the user
 * open or delete them. onCreate builds both DAOs when a current user exists, then initView fills
 * the shared messages list through getPushMessages before the adapter is attached, so the adapter
 * and the activity work on the same list object. A pull-down refresh reloads that list and sets a
 * new adapter over it. Tapping a row opens the course detail screen with that message's course
 * fields, and the context menu deletes the row from the database and from the list at the same
 * position.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.widget.pulltorefresh.PullToRefreshLayout;
import com.ralravia.widget.pulltorefresh.PullableListView;
import com.ralravia.wm.R;
import com.ralravia.wm.adapter.MessageCourseAdapter;
import com.ralravia.wm.db.PushCourseMessageDao;
import com.ralravia.wm.db.PushMessageDao;
import com.ralravia.wm.domain.PushCourseMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class MesCourseActivity extends BaseActivity {

	// 本地消息数据库封装
	PushCourseMessageDao courseMessageDao;
	PushMessageDao messageDao;
	User user;
	boolean firstIn;
	
	public static final int REQUEST_CODE_CONTEXT_MENU = 1;
	// 分组元素类型
	public static final int GROUP_ITEM_TYPE = 1;
	// 子元素类型
	public static final int CHILD_ITEM_TYPE = 2;
	public static final int RESULT_CODE_DELETE = 1;
	public static final int RESULT_CODE_MOVETOBACKLIST = 2;

	private PullToRefreshLayout refreshview;
	private PullableListView meslistView;
	private List<PushCourseMessage> messages;
	private MessageCourseAdapter mesadapter;
	private TextView tvtitle;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mes_list_activity);
		// Both DAOs are built only when getUser_2 returns a user; getPushMessages and the delete
		// handler both read through them.
		user = ChatApplication.getInstance().getUser_2();
		if(user != null){
			messageDao = new PushMessageDao(this);
			courseMessageDao = new PushCourseMessageDao(this);
		}
		initView();
	}

	public void initView(){
		tvtitle = (TextView)findViewById(R.id.tvtitle);
		tvtitle.setText("课程消息");
		// The list must exist before getPushMessages runs, because that method fills it in place;
		// the adapter later gets this same list, so removals from it show up after
		// notifyDataSetChanged.
		messages = new ArrayList<PushCourseMessage>();
		getPushMessages();
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		meslistView = (PullableListView) findViewById(R.id.list);
		//不可上拉加载
		meslistView.setCanPullUp(false);
		refreshview.setOnRefreshListener(new MyListener());
		refreshview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch event unconsumed, so the listener never takes
				// touches away from the layout.
				return false;
			}
		});

		mesadapter = new MessageCourseAdapter(messages, this);
		meslistView.setAdapter(mesadapter);
		meslistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//进入课程详情页面
				PushCourseMessage mes = messages.get(position);
				Intent intent= new Intent(MesCourseActivity.this,ResourceDetailPlayerActivity.class);
				//课程id
				intent.putExtra("id", Long.parseLong(mes.getCourse_id()));
				intent.putExtra("title", mes.getCourse_title());
				intent.putExtra("img",mes.getImg());
				intent.putExtra("intro","");
				startActivity(intent);
				
			}
			
		});
		// Registering the list makes a long press open the menu built in onCreateContextMenu.
		registerForContextMenu(meslistView);
	}
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		List<EMConversation> list = new ArrayList<EMConversation>();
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
	*/
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation con1, EMConversation con2) {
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

	/**
	* 标记课程消息已读并读取本地课程消息
	*/
	public void getPushMessages() {
		// The read flag is updated before the course rows are loaded, so it changes on every open
		// and every refresh, even when the course table has no rows.
		messageDao.updateReadFlag("2");
		List<PushCourseMessage> datas = courseMessageDao.getmesList();
		// A null or empty result leaves the current list as it is, so a refresh that finds no rows
		// keeps the old entries on screen; otherwise the contents are replaced in place so the
		// adapter's reference stays valid.
		if (datas != null && datas.size() > 0) {
			messages.clear();
			messages.addAll(datas);
		}
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			getPushMessages();
			// Each refresh attaches a new adapter over the same list instead of notifying the old
			// one.
			mesadapter = new MessageCourseAdapter(
					messages, MesCourseActivity.this
					);
			meslistView.setAdapter(mesadapter);
			
			// 告诉控件刷新完毕
			refreshview.refreshFinish(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		}

	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean flag = false;
		if (item.getItemId() == R.id.delete_message) {
			// The menu position indexes both the adapter and messages, because the adapter wraps
			// that same list; the database row is removed by message id first, then the list entry
			// at the same index.
			PushCourseMessage mes = (PushCourseMessage) mesadapter
					.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);

			courseMessageDao.deletemes(mes.getMessage_id());
			messages.remove(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
			mesadapter.notifyDataSetChanged();
			flag = true;
		}
		// Returns true when the delete item was handled, and otherwise passes the item to the
		// default handling.
		return flag ? true : super.onContextItemSelected(item);
	}
	
}
