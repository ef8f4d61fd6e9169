/*
 * Mutable friend invitation: a numeric id, the inviter's id, a long timestamp, the note sent with
 * it and a free-form status string, with no checks in any setter.
 */
package com.ralravia.chat.domain;

/**
 * 好友邀请
 */
public class InviteMessage {
	private int id;
	private String from;	// 邀请者的环信ID
	private long time;
	private String reason;	// 附言
	private String status;

	/**
	 * Leaves id and time at 0 and every string null until set.
	 */
	public InviteMessage() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
