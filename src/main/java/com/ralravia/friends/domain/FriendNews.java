/*
 * Top-level reply for a page of posts: an error string alongside the paged list it wraps.
 */
package com.ralravia.friends.domain;

/**
 * 亲子圈列表分页
 */
public class FriendNews {
	private String error;
	private FriendNewsList friendPager;

	public FriendNews() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public FriendNewsList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(FriendNewsList friendPager) {
		this.friendPager = friendPager;
	}
}
