/*
 * Holds one page of comments: an error string beside a CommentList, with only accessors.
 */
package com.ralravia.friends.domain;

/**
 * 评论列表分页
 */
public class CommentPage {
	private String error;
	private CommentList friendPager;

	public CommentPage() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public CommentList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(CommentList friendPager) {
		this.friendPager = friendPager;
	}
}
