/*
 * Plain holder for a chat group's display name and its chat-service group id, filled through
 * setters.
 */
package com.ralravia.chat.domain;

/**
 * 群组
 */
public class ChatGroup {
	private String ease_groupid;	// 环信群ID
	private String name;

	public ChatGroup() {
	}

	public String getEase_groupid() {
		return ease_groupid;
	}

	public void setEase_groupid(String ease_groupid) {
		this.ease_groupid = ease_groupid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
