/*
 * One scenario on group chat labels. The teacher account creates a public group on the chat
 * service and seeds the server double with that group and a label made by user 1. It checks that
 * the owner may delete that label, then adds a label through the add screen, sends one message
 * with a label and one without. It reads messages back by label, by type and by member, including
 * after the chat screen is recreated.
 */
package com.ralravia.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.ralravia.AppTest;
import com.ralravia.chat.activity.AddChatLabelActivity;
import com.ralravia.chat.activity.ChatActivity;
import com.ralravia.chat.activity.ChatLabelsSetActivity;
import com.ralravia.chat.activity.ChatTypesActivity;
import com.ralravia.chat.activity.LabelMessageActivity;
import com.ralravia.chat.activity.TypeMessageActivity;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GroupLabelsTest extends AppTest {

	/**
	 * Builds a fresh row from the adapter instead of reading an on-screen child, so any position
	 * works whatever is laid out.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void labelsByCreatorOrOwnerAndMessagesByLabelTypeAndMember() throws Exception {
		login("teacher");
		ContactsTest.chatLogin("u2");
		EMGroup group = EMGroupManager.getInstance().createPublicGroup("家长委员会", "", new String[] { "u1" }, true);
		String id = group.getGroupId();
		WmServer.table("chat_groups").add(WmServer.obj("ease_groupid", id, "name", "家长委员会", "is_public", "1",
				"members", JSONArray.parseArray("[\"u2\",\"u1\"]")));
		// The seeded label has user_id 1, so row 0 is a label made by another member.
		WmServer.table("chat_labels").add(WmServer.obj("id", 50, "ease_groupid", id, "user_id", "1", "user_type", "1", "topic", "通知"));
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", id));
		ChatLabelsSetActivity labels = start(ChatLabelsSetActivity.class, clickNext(chat, "标签设置"));
		// Two rows: the seeded label at 0 and, at 1, the row that opens the add screen.
		waitFor(() -> ChatTest.list(labels).getAdapter() != null && ChatTest.list(labels).getAdapter().getCount() == 2);
		// 群主可删别人建的标签
		assertEquals(View.VISIBLE, row(ChatTest.list(labels), 0).findViewById(R.id.btndelete).getVisibility());
		row(ChatTest.list(labels), 1).performClick();
		Intent addIntent = waitNext(labels);
		AddChatLabelActivity add = start(AddChatLabelActivity.class, addIntent);
		type(add, R.id.topic, "作业");
		click(add, "保存");
		// Robolectric does not pass results between screens started separately, so the add
		// screen's result is handed back here.
		shadowOf(labels).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		waitFor(() -> ChatTest.list(labels).getAdapter().getCount() == 3);
		row(ChatTest.list(labels), 0).findViewById(R.id.btndelete).performClick();
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.sure).performClick();
		// Confirming the popup deletes the label on the server, and the list drops from three rows
		// to two.
		waitFor(() -> WmServer.find("chat_labels", "topic", "通知") == null);
		assertEquals(2, ChatTest.list(labels).getAdapter().getCount());

		ChatActivity talk = start(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", id));
		Spinner spinner = (Spinner) talk.findViewById(R.id.label_spinner);
		waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2);
		// The first message goes with spinner entry 1 and the second with entry 0. The label
		// screen should list one message, while the text-type screen lists both.
		spinner.setSelection(1);
		type(talk, R.id.et_sendmessage, "明天交作业");
		click(talk, "发送");
		spinner.setSelection(0);
		type(talk, R.id.et_sendmessage, "大家好");
		click(talk, "发送");
		spinner.setSelection(1);
		LabelMessageActivity byLabel = start(LabelMessageActivity.class, clickNext(talk, "标签消息"));
		waitText(byLabel, "明天交作业");
		assertEquals(1, ChatTest.list(byLabel).getAdapter().getCount());
		ChatTypesActivity types = start(ChatTypesActivity.class, clickNext(talk, "按类型"));
		TypeMessageActivity texts = start(TypeMessageActivity.class, clickNext(types, R.id.rltxt));
		waitFor(() -> ChatTest.list(texts).getAdapter() != null && ChatTest.list(texts).getAdapter().getCount() == 2);
		// 点一条消息，看这个成员的消息
		ChatTest.list(talk).performItemClick(null, 0, 0);
		waitFor(() -> talk.getSupportFragmentManager().getFragments().size() == 1);
		waitText(talk, "大家好");
		// 系统重建后，这个成员的消息页照常打开
		ChatActivity again = recreate(talk);
		waitFor(() -> ((ListView) again.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list))
				.getAdapter() != null);
	}
}
