/*
 * Holds one page of the growth-path list: an error string beside an AutographBookList, with only
 * accessors.
 */
package com.ralravia.friends.domain;

/**
 * 成长路列表分页
 */
public class AutographBook {
	private String error;
	private AutographBookList friendPager;

	public AutographBook() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public AutographBookList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(AutographBookList friendPager) {
		this.friendPager = friendPager;
	}
}
