/*
 * Contact tests for the "parent" account. They cover grouping with a blacklisted user left out,
 * search by text, friend and stranger profiles (blacklist toggle, delete, friend request), and an
 * incoming request that raises the message badge and shows the sender's name and note. chatLogin
 * logs the device into the chat service and blocks until success. openContacts opens the list from
 * the main screen and waits for its four groups after a pull-down refresh.
 */
package com.ralravia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.ralravia.AppTest;
import com.ralravia.chat.activity.AddContactCheckActivity;
import com.ralravia.chat.activity.ChatActivity;
import com.ralravia.chat.activity.NewFriendsMsgActivity;
import com.ralravia.chat.activity.UserDetailsActivity;
import com.ralravia.chat.activity.UserDetailsMoreActivity;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.ContactListActivity;
import com.ralravia.wm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContactsTest extends AppTest {

	/** 本机登录聊天服务器 */
	static void chatLogin(String ease) throws Exception {
		// Written by the callback and polled by waitFor. onError leaves it false, so a failed
		// login ends as a waitFor timeout and not as a quick failure.
		final boolean[] done = new boolean[1];
		EMChatManager.getInstance().login(ease, "123456", new EMCallBack() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		waitFor(() -> done[0]);
	}

	static ContactListActivity openContacts() throws Exception {
		MainActivity main = startMain("parent");
		main.findViewById(R.id.btn_message).performClick();
		// Waits until the messages tab exists before the contact button is clicked on the main
		// screen.
		waitFor(() -> PushMessagesTest.messagesTab(main) != null);
		ContactListActivity contacts = start(ContactListActivity.class, clickNext(main, R.id.btn_contact));
		pullDown(contacts.findViewById(R.id.refresh_view));
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.list);
		// Four groups: the two fixed entries, then two contact groups, as the test's own comment
		// lists them.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 4);
		return contacts;
	}

	@Test
	public void contactsByGroupLessBlacklistSearched() throws Exception {
		// u3 is blacklisted before the list loads; that is why group 2 counts one child, not two.
		EMContactManager.getInstance().addUserToBlackList("u3", false);
		ContactListActivity contacts = openContacts();
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.list);
		// 新朋友、群聊，然后是分组：我的好友（王专家在黑名单里）、一年级一班
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(2));
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(3));
		type(contacts, R.id.query, "孙");
		ListView found = (ListView) contacts.findViewById(R.id.filterlist);
		// A one-character query leaves a single match, and opening it gives a detail intent for
		// u5.
		waitFor(() -> found.getAdapter().getCount() == 1);
		Intent detail = clickItem(contacts, found, 0);
		assertEquals("u5", detail.getStringExtra("ease_userid"));
		type(contacts, R.id.query, "L");
		waitFor(() -> found.getAdapter().getCount() == 2);
	}

	@Test
	public void profileOfAFriendAndOfAStranger() throws Exception {
		openContacts();
		chatLogin("u1");
		UserDetailsActivity friend = start(UserDetailsActivity.class,
				new Intent().putExtra("ease_userid", "u2").putExtra("usertype", 1));
		waitText(friend, "李老师");
		assertEquals(View.VISIBLE, friend.findViewById(R.id.btn_sendmes).getVisibility());
		// The friend profile (usertype 1) shows the send button and leads to the chat screen; the
		// stranger below (usertype 3) hides it.
		assertEquals(ChatActivity.class.getName(), clickNext(friend, R.id.btn_sendmes).getComponent().getClassName());
		UserDetailsMoreActivity more = start(UserDetailsMoreActivity.class, clickNext(friend, R.id.detail_more));
		// Two clicks toggle the blacklist on and then off, each confirmed through the chat SDK's
		// blacklist.
		more.findViewById(R.id.rl_switch_black).performClick();
		waitFor(() -> EMContactManager.getInstance().getBlackListUsernames().contains("u2"));
		more.findViewById(R.id.rl_switch_black).performClick();
		waitFor(() -> !EMContactManager.getInstance().getBlackListUsernames().contains("u2"));
		more.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> more.isFinishing());
		// The server's contact group stores numeric member ids, so "u2" appears there as 2.
		assertTrue(!WmServer.find("contact_groups", "id", 1).getJSONArray("members").contains(2));

		UserDetailsActivity stranger = start(UserDetailsActivity.class,
				new Intent().putExtra("ease_userid", "u7").putExtra("usertype", 3));
		waitText(stranger, "刘专家");
		assertEquals(View.GONE, stranger.findViewById(R.id.btn_sendmes).getVisibility());
		AddContactCheckActivity add = start(AddContactCheckActivity.class, clickNext(stranger, R.id.btn_addfriends));
		type(add, R.id.reason, "请教孩子的问题");
		click(add, "发送");
		waitFor(() -> add.isFinishing());
		assertEquals("发送请求成功，等待对方验证", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void friendRequestsShownWithNames() throws Exception {
		chatLogin("u2");
		// u2 sends the request before the main screen starts; logging in as u1 afterwards makes u1
		// the receiver.
		EMContactManager.getInstance().addContact("u1", "我是李老师");
		MainActivity main = startMain("parent");
		chatLogin("u1");
		main.findViewById(R.id.btn_message).performClick();
		waitFor(() -> PushMessagesTest.messagesTab(main) != null);
		TextView badge = (TextView) PushMessagesTest.messagesTab(main).findViewById(R.id.unread_msg_number);
		// Leaves the messages tab and opens it again before the badge is checked for one unread
		// request.
		main.findViewById(R.id.btn_home).performClick();
		main.findViewById(R.id.btn_message).performClick();
		waitFor(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
		ContactListActivity contacts = start(ContactListActivity.class, clickNext(main, R.id.btn_contact));
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.list);
		// Flat position 0 is the new-friends entry; the null view is enough for the click to start
		// the requests screen.
		list.performItemClick(null, 0, 0);
		NewFriendsMsgActivity requests = start(NewFriendsMsgActivity.class, waitNext(contacts));
		waitText(requests, "李老师");
		waitText(requests, "我是李老师");
		// Opening the requests screen resets the app's new-friend count to zero.
		assertEquals(0, ChatApplication.getInstance().getNewFriendsCount());
	}
}
