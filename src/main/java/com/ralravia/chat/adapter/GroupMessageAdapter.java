/*
 * Base adapter that shows the messages of one SDK conversation that pass the subclass's accept
 * test, each row with sender, time and digest. The shown list is rebuilt from all of the
 * conversation's messages on every notifyDataSetChanged, so callers refresh by notifying rather
 * than by editing a list. The constructor already runs one selection before any subclass field is
 * set, which is why subclasses notify again at the end of their constructors.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ralravia.chat.domain.Contact;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会话中符合条件的消息：发送者、时间与内容，子类给出条件
 */
public abstract class GroupMessageAdapter extends BaseAdapter {
	private Context context;
	private ListView listView;
	private EMConversation conversation;
	private Map<String, Contact> members;
	/**
	 * Filled only by select. getItem and getView positions index this list, not the conversation.
	 */
	private List<EMMessage> shown = new ArrayList<EMMessage>();

	public GroupMessageAdapter(Context context, ListView listView, EMConversation conversation, Map<String, Contact> members) {
		this.context = context;
		this.listView = listView;
		this.members = members;
		this.conversation = conversation;
		select();
	}

	/** 群聊会话 */
	protected static EMConversation groupConversation(String groupId) {
		return EMChatManager.getInstance().getConversationByType(groupId, EMConversation.EMConversationType.GroupChat);
	}

	/** 是否显示这条消息 */
	protected abstract boolean accept(EMMessage message);

	/**
	 * Keeps the order in which getAllMessages returns the messages.
	 */
	private void select() {
		shown.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			if (accept(message)) {
				shown.add(message);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The list is rebuilt before super so the views read the new list when they redraw.
		select();
		super.notifyDataSetChanged();
	}

	/** 刷新并显示最后一条 */
	public void refreshSelectLast() {
		notifyDataSetChanged();
		// The guard keeps an empty list from asking for position -1. With five messages, this
		// selects row 4.
		if (listView != null && shown.size() > 0) {
			listView.setSelection(shown.size() - 1);
		}
	}

	/** 刷新并定位到第position条 */
	public void refreshSeekTo(int position) {
		notifyDataSetChanged();
		if (listView != null) {
			listView.setSelection(position);
		}
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_message, parent, false);
		}
		EMMessage message = shown.get(position);
		// With a null map, as MessageListAdapter passes, every row shows the raw sender account.
		Contact sender = members == null ? null : members.get(message.getFrom());
		((TextView) convertView.findViewById(R.id.name))
				.setText(sender != null ? sender.getName() : message.getFrom());
		((TextView) convertView.findViewById(R.id.time))
				.setText(DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
		((TextView) convertView.findViewById(R.id.message))
				.setText(ChatAllHistoryAdapter.getMessageDigest(message));
		return convertView;
	}
}
