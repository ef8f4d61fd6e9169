/*
 * 替身：环信（Easemob）SDK 的消息。
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
	public enum Type {
		TXT, FILE, IMAGE, VOICE, VIDEO, LOCATION, CMD
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private String msgId = UUID.randomUUID().toString();
	private Type type;
	private ChatType chatType = ChatType.Chat;
	String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private Object body;
	private Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void addBody(Object body) {
		this.body = body;
	}

	public Object getBody() {
		return body;
	}

	/**
	 * Only String values are kept here; the SDK also has setAttribute overloads for int and
	 * boolean.
	 */
	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}
}
