/*
 * Narrows the group message adapter to messages of one type by overriding its accept filter.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.ralravia.chat.domain.Contact;

import java.util.Map;

/**
 * 群聊中某种类型的消息
 */
public class TypeMessageListAdapter extends GroupMessageAdapter {
	private EMMessage.Type type;

	public TypeMessageListAdapter(Context context, ListView listView, String groupId, Map<String, Contact> members,
			EMMessage.Type type) {
		super(context, listView, groupConversation(groupId), members);
		this.type = type;
		// Refreshes once type has been assigned, because accept compares each message against it.
		notifyDataSetChanged();
	}

	@Override
	protected boolean accept(EMMessage message) {
		return message.getType() == type;
	}
}
