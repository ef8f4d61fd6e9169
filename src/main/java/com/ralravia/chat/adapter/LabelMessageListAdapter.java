/*
 * Shows the messages of a group conversation whose label_key attribute equals the given key. It is
 * built for LabelMessageActivity and takes its list view by casting the context.
 */
package com.ralravia.chat.adapter;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.ralravia.chat.activity.LabelMessageActivity;
import com.ralravia.chat.domain.Contact;

import java.util.Map;

/**
 * 群聊中带某个标签的消息
 */
public class LabelMessageListAdapter extends GroupMessageAdapter {
	private String labelKey;

	public LabelMessageListAdapter(Context context, String groupId, Map<String, Contact> members, String labelKey) {
		super(context, ((LabelMessageActivity) context).getListView(), groupConversation(groupId), members);
		this.labelKey = labelKey;
		// Runs the selection again now that labelKey is set. The pass made by the super
		// constructor saw a null key and accepted nothing.
		notifyDataSetChanged();
	}

	@Override
	protected boolean accept(EMMessage message) {
		// Messages without the attribute read as "0", so they match only a key of "0".
		return labelKey != null && labelKey.equals(message.getStringAttribute("label_key", "0"));
	}
}
