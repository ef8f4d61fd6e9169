/*
 * Shows the messages in a group conversation sent by one member, identified by that user's chat
 * account.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.ralravia.chat.domain.User;

import java.util.List;

/**
 * 群聊中某个成员发的消息
 */
public class MessageListAdapter extends GroupMessageAdapter {
	private User user;

	public MessageListAdapter(Context context, ListView listView, String groupId, User user, List<EMMessage> messages) {
		super(context, listView, groupConversation(groupId), null);
		this.user = user;
		// Runs the selection again after user is assigned, because the super constructor's pass
		// ran while user was still null.
		notifyDataSetChanged();
	}

	@Override
	protected boolean accept(EMMessage message) {
		return user != null && message.getFrom() != null && message.getFrom().equals(user.getEase_account());
	}
}
