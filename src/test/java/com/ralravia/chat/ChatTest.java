package com.ralravia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralravia.AppTest;
import com.ralravia.chat.activity.ChatActivity;
import com.ralravia.chat.activity.GroupPickContactsActivity;
import com.ralravia.chat.activity.GroupSimpleDetailActivity;
import com.ralravia.chat.activity.MyGroupsActivity;
import com.ralravia.chat.activity.NewGroupActivity;
import com.ralravia.chat.activity.PublicGroupsActivity;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.ContactListActivity;
import com.ralravia.wm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTest {

	/** 当前登录聊天的账号发一条文字消息 */
	static void say(String to, String text, boolean group) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		message.setReceipt(to);
		message.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.list);
	}

	@Test
	public void conversationsNewestFirstChatAndDelete() throws Exception {
		ContactsTest.chatLogin("u2");
		say("u1", "明天开家长会", false);
		Thread.sleep(5);
		ContactsTest.chatLogin("u3");
		say("u1", "问题已回答", false);
		MainActivity main = startMain("parent");
		ContactsTest.chatLogin("u1");
		main.findViewById(R.id.btn_message).performClick();
		waitFor(() -> PushMessagesTest.messagesTab(main) != null);
		ListView chats = (ListView) PushMessagesTest.messagesTab(main).findViewById(R.id.list);
		waitFor(() -> chats.getAdapter().getCount() == 2);
		assertEquals("u3", ((EMConversation) chats.getAdapter().getItem(0)).getUserName());
		ChatActivity chat = start(ChatActivity.class, clickItem(main, chats, 1));
		waitText(chat, "明天开家长会");
		assertEquals(0, EMChatManager.getInstance().getConversationByType("u2", EMConversation.EMConversationType.Chat).getUnreadMsgCount());
		click(chat, "发送");
		assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
		type(chat, R.id.et_sendmessage, "好的，准时到");
		click(chat, "发送");
		waitFor(() -> list(chat).getAdapter().getCount() == 2);
		waitText(chat, "好的，准时到");
		fragment(main, com.ralravia.wm.activity.MesConversationsFragment.class).onContextItemSelected(contextItem(R.id.delete_message, 0));
		assertEquals(1, chats.getAdapter().getCount());
		assertTrue(!EMChatManager.getInstance().getAllConversations().containsKey("u3"));
	}

	/** 手指点列表的一行，等点击生效 */
	static void tap(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		long t = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, 10, row.getTop() + row.getHeight() / 2, 0));
		}
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void groupsCreatedPublicListedJoinedAndChatted() throws Exception {
		login("teacher");
		ContactsTest.chatLogin("u2");
		ContactListActivity contacts = start(ContactListActivity.class, null);
		pullDown(contacts.findViewById(R.id.refresh_view));
		waitFor(() -> ChatApplication.getInstance().getContactList() != null);
		((android.widget.ExpandableListView) contacts.findViewById(R.id.list)).performItemClick(null, 1, 1);
		MyGroupsActivity groups = start(MyGroupsActivity.class, waitNext(contacts));
		waitFor(() -> list(groups).getAdapter() != null && list(groups).getAdapter().getCount() == 4);
		// 像手指一样点：标题行“我的群组”不打开界面，“新建群聊”打开建群
		drain(groups);
		tap(list(groups), 0);
		assertEquals(null, next(groups));
		// 后台的班级群在聊天服务上：群名作标题，群里的人收到消息
		ChatActivity classGroup = start(ChatActivity.class, clickItem(groups, list(groups), 3));
		waitText(classGroup, "一年级一班家长群");
		type(classGroup, R.id.et_sendmessage, "明天春游");
		click(classGroup, "发送");
		drain(groups);
		tap(list(groups), 1);
		NewGroupActivity create = start(NewGroupActivity.class, waitNext(groups));
		click(create, "保存");
		assertEquals("群名称不能为空", waitNext(create).getStringExtra("msg"));
		type(create, R.id.edit_group_name, "周末读书会");
		((CheckBox) create.findViewById(R.id.cb_public)).setChecked(true);
		click(create, "保存");
		Intent pickIntent = waitNext(create);
		GroupPickContactsActivity pick = start(GroupPickContactsActivity.class, pickIntent);
		list(pick).setItemChecked(0, true);
		click(pick, "保存");
		shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		waitFor(() -> create.isFinishing());
		com.alibaba.fastjson.JSONObject made = WmServer.find("chat_groups", "name", "周末读书会");
		assertEquals("1", made.getString("is_public"));
		assertTrue(made.getJSONArray("members").contains("u1"));
		groups.onResume();
		waitFor(() -> list(groups).getAdapter().getCount() == 5);
		Intent talk = clickItem(groups, list(groups), 4);
		assertEquals(2, talk.getIntExtra("chatType", 0));
		String groupId = talk.getStringExtra("groupId");
		ChatActivity chat = start(ChatActivity.class, talk);
		type(chat, R.id.et_sendmessage, "本周读《小王子》");
		click(chat, "发送");
		waitText(chat, "本周读《小王子》");
		// 公开群：翻页，查看并加入
		for (int i = 0; i < 20; i++) {
			WmServer.table("chat_groups").add(WmServer.obj("ease_groupid", "p" + i, "name", "公开群" + i, "is_public", "1",
					"members", new com.alibaba.fastjson.JSONArray()));
		}
		PublicGroupsActivity open = start(PublicGroupsActivity.class, clickItem(groups, list(groups), 2));
		waitFor(() -> list(open).getAdapter() != null && list(open).getAdapter().getCount() == 22);
		// 点“加载更多”
		list(open).getAdapter().getView(21, null, list(open)).performClick();
		waitFor(() -> list(open).getAdapter().getCount() == 25);
		click(open, "搜索");
		com.ralravia.chat.activity.PublicGroupsSeachActivity search = start(
				com.ralravia.chat.activity.PublicGroupsSeachActivity.class, waitNext(open));
		type(search, R.id.et_search_id, groupId);
		click(search, "搜索");
		waitText(search, "周末读书会");
		click(search, "详情");
		assertEquals(groupId, waitNext(search).getStringExtra("groupid"));
		// 群成员收到群消息，也收到后台班级群的
		ContactsTest.chatLogin("u1");
		assertEquals(1, EMChatManager.getInstance().getConversationByType(groupId, EMConversation.EMConversationType.GroupChat)
				.getUnreadMsgCount());
		assertEquals(1, EMChatManager.getInstance().getConversationByType("g1", EMConversation.EMConversationType.GroupChat)
				.getUnreadMsgCount());
		// 加入后台的公开群，我的群组里就有它
		login("parent");
		GroupSimpleDetailActivity detail = start(GroupSimpleDetailActivity.class, new Intent().putExtra("groupid", "g2"));
		waitText(detail, "家庭教育交流群");
		click(detail, "加入群聊");
		waitFor(() -> detail.isFinishing());
		assertTrue(EMGroupManager.getInstance().getGroup("g2").getMembers().contains("u1"));
		MyGroupsActivity mine = start(MyGroupsActivity.class, null);
		waitText(mine, "家庭教育交流群");
	}
}
