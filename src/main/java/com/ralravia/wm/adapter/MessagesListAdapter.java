/*
 * Merges two sources into one list. Push message summaries occupy positions 0 to
 * messages.size()-1, and chat conversations, served by a wrapped ChatAllHistoryAdapter, follow
 * them. Each positional method splits on messages.size() and shifts by that amount for the chat
 * part; for example, with 3 push items, position 5 is conversation 2. Two view types keep recycled
 * push rows and chat rows apart.
 */
package com.ralravia.wm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.ralravia.chat.adapter.ChatAllHistoryAdapter;
import com.ralravia.chat.domain.Contact;
import com.ralravia.wm.R;
import com.ralravia.wm.domain.PushMessage;

import java.util.List;
import java.util.Map;

/**
 * 消息页：先列各类推送的最新一条（类型0），再列聊天会话（类型1）
 */
public class MessagesListAdapter extends BaseAdapter {
	/**
	 * Indexed by the numeric push type; index 0 is blank, and types past the end fall back to the
	 * message title.
	 */
	private static final String[] TYPE_NAMES = { "", "资讯通知", "课程通知", "作业通知" };
	private Context context;
	private List<PushMessage> messages;
	private ChatAllHistoryAdapter chatAdapter;

	public MessagesListAdapter(Context context, List<EMConversation> conversationList, Map<String, Contact> contacts,
			List<PushMessage> messages) {
		this.context = context;
		this.messages = messages;
		// The wrapped adapter renders and removes conversation rows, and its getCount decides how
		// many rows follow the push rows.
		chatAdapter = new ChatAllHistoryAdapter(context, 1, conversationList, contacts);
	}

	@Override
	public int getCount() {
		return messages.size() + chatAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return position < messages.size() ? messages.get(position) : chatAdapter.getItem(position - messages.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 marks push rows and type 1 marks chat rows, matching getViewTypeCount of 2, so
		// the list recycles rows only within the same kind.
		return position < messages.size() ? 0 : 1;
	}

	public void remove(int position) {
		if (position < messages.size()) {
			messages.remove(position);
		} else {
			// Shifts the position past the push rows, then removes the conversation from the
			// wrapped adapter by item.
			chatAdapter.remove(chatAdapter.getItem(position - messages.size()));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= messages.size()) {
			return chatAdapter.getView(position - messages.size(), convertView, parent);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_chat_history, parent, false);
		}
		PushMessage message = messages.get(position);
		// The push type must parse as an int, or parseInt throws a NumberFormatException; for
		// example, type 2 shows the third label.
		int type = Integer.parseInt(message.getType());
		((TextView) convertView.findViewById(R.id.name)).setText(type < TYPE_NAMES.length ? TYPE_NAMES[type] : message.getTitle());
		((ImageView) convertView.findViewById(R.id.avatar)).setImageResource(R.drawable.icon);
		((TextView) convertView.findViewById(R.id.message)).setText(message.getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(message.getTime());
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
		// The count text is always set, but the badge is visible only for counts above zero.
		unread.setText(String.valueOf(message.getUnreadCount()));
		unread.setVisibility(message.getUnreadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
