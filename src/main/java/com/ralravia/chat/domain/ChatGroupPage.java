/*
 * Holds one page of the group list: an error string beside a ChatGroupList, with nothing beyond
 * getters and setters.
 */
package com.ralravia.chat.domain;

/**
 * 群组列表分页
 */
public class ChatGroupPage {
	private String error;
	private ChatGroupList groupPager;

	public ChatGroupPage() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public ChatGroupList getGroupPager() {
		return groupPager;
	}

	public void setGroupPager(ChatGroupList groupPager) {
		this.groupPager = groupPager;
	}
}
