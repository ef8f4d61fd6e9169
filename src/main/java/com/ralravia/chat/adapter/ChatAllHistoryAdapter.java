/*
 * Adapter for the recent-conversation list. Each row is built by the static getConversationView,
 * which getView delegates to and which uses getName and getMessageDigest; both are also public for
 * other screens. The filter narrows the backing list in place: the first pass copies the full list
 * into all, later passes search that copy, and publishing a null or empty constraint drops the
 * copy so the next pass takes a fresh snapshot.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.utils.UserUtils;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 最近聊天：对方（或群）的名称、最后一条消息、时间与未读数；可按名称筛选
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
	/**
	 * This is the same list object the base ArrayAdapter displays, so clearing and refilling it in
	 * publishResults changes what is shown.
	 */
	private List<EMConversation> conversationList;
	private Map<String, Contact> contacts;
	/** 筛选前的全部会话，不在筛选时为null */
	private List<EMConversation> all;

	public ChatAllHistoryAdapter(Context context, int resource, List<EMConversation> objects, Map<String, Contact> contacts) {
		super(context, resource, objects);
		this.conversationList = objects;
		this.contacts = contacts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConversationView(getContext(), getItem(position), contacts, convertView, parent);
	}

	/** 会话的名称：联系人姓名、群名或环信ID */
	public static String getName(EMConversation conversation, Map<String, Contact> contacts) {
		// Groups are named from the SDK's group cache and one-to-one chats from the contact map.
		// In both cases the conversation id is the fallback.
		if (conversation.isGroup()) {
			EMGroup group = EMGroupManager.getInstance().getGroup(conversation.getUserName());
			return group != null ? group.getGroupName() : conversation.getUserName();
		}
		Contact contact = contacts == null ? null : contacts.get(conversation.getUserName());
		return contact != null ? contact.getName() : conversation.getUserName();
	}

	/** 会话行 */
	static View getConversationView(Context context, EMConversation conversation, Map<String, Contact> contacts,
			View convertView, ViewGroup parent) {
		// A recycled row is reused when given. Every field is set below, so no stale content
		// remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_chat_history, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getName(conversation, contacts));
		Contact contact = contacts == null ? null : contacts.get(conversation.getUserName());
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		if (conversation.isGroup()) {
			avatar.setImageResource(R.drawable.groups_icon);
		} else {
			// When the peer is not a contact, a null logo is passed on and UserUtils decides what
			// to show.
			UserUtils.setUserAvatar(context, contact == null ? null : contact.getLogo(), avatar);
		}
		EMMessage last = conversation.getLastMessage();
		((TextView) convertView.findViewById(R.id.message)).setText(getMessageDigest(last));
		((TextView) convertView.findViewById(R.id.time)).setText(
				last == null ? "" : DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
		unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
		// INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not they
		// have unread messages.
		unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/** 消息摘要 */
	public static String getMessageDigest(EMMessage message) {
		if (message == null) {
			return "";
		}
		// Text messages show their body, the listed media types show a bracketed tag, and any
		// other type gives an empty digest.
		switch (message.getType()) {
		case TXT:
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		case FILE:
			return "[文件]";
		case LOCATION:
			return "[位置]";
		default:
			return "";
		}
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				// The snapshot is taken once per filtering session. Without it, a second query
				// would search the already narrowed list.
				if (all == null) {
					all = new ArrayList<EMConversation>(conversationList);
				}
				List<EMConversation> found = new ArrayList<EMConversation>();
				for (EMConversation conversation : all) {
					// A null prefix matches everything. Otherwise this is a case-sensitive
					// substring test, so "an" matches "Dan" but not "DAN".
					if (prefix == null || getName(conversation, contacts).contains(prefix)) {
						found.add(conversation);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// publishResults runs on the UI thread and rewrites the backing list in place.
				conversationList.clear();
				conversationList.addAll((List<EMConversation>) results.values);
				// Clearing the query ends the session. The list has just been refilled with
				// everything, so the snapshot is no longer needed.
				if (constraint == null || constraint.length() == 0) {
					all = null;
				}
				notifyDataSetChanged();
			}
		};
	}
}
