/*
 * 替身：环信（Easemob）SDK 的会话：按时间先后保存消息，并记未读数。替身的消息全在内存中，
 * 已全部加载，所以向前加载更多时没有更早的消息。
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private String username;
	private EMConversationType type;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadCount;

	EMConversation(String username, EMConversationType type) {
		this.username = username;
		this.type = type;
	}

	void add(EMMessage message, boolean unread) {
		messages.add(message);
		if (unread) {
			unreadCount++;
		}
	}

	public String getUserName() {
		return username;
	}

	public boolean isGroup() {
		return type == EMConversationType.GroupChat;
	}

	public EMConversationType getType() {
		return type;
	}

	public int getUnreadMsgCount() {
		return unreadCount;
	}

	public void markAllMessagesAsRead() {
		unreadCount = 0;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** 从本地加载startMsgId之前的至多pagesize条消息；全部消息已在内存中，没有更早的 */
	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pagesize) {
		return new ArrayList<EMMessage>();
	}
}
