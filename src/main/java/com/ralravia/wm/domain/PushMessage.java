/*
 * Base record for a push message, extended by PushCourseMessage and PushWorkMessage. The del and
 * readFlag flags are ints, and unreadCount is set apart from the constructor, so a freshly built
 * message reports 0 unread until setUnreadCount runs.
 */
package com.ralravia.wm.domain;

/**
 * 推送消息
 */
public class PushMessage {
	/**
	 * An int, separate from the string message_id.
	 */
	private int id;
	private String message_id;	// 推送消息ID
	private String type;	// 类型：1资讯 2课程 3作业
	private String title;
	private String message;
	private String time;
	private int del;	// 是否删除
	private int readFlag;	// 是否已读
	private int unreadCount;	// 同类未读数

	public PushMessage() {
	}

	/**
	 * Fills every field except unreadCount, which keeps its default of 0.
	 */
	public PushMessage(int id, String message_id, String type, String title, String message, String time, int del, int readFlag) {
		this.id = id;
		this.message_id = message_id;
		this.type = type;
		this.title = title;
		this.message = message;
		this.time = time;
		this.del = del;
		this.readFlag = readFlag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getDel() {
		return del;
	}

	public void setDel(int del) {
		this.del = del;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
