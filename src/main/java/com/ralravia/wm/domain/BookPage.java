/*
 * Pairs an error string with a BookList held in friendPager; the accessors pass values through
 * unchanged.
 */
package com.ralravia.wm.domain;

/**
 * 读物列表分页
 */
public class BookPage {
	private String error;
	private BookList friendPager;

	public BookPage() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public BookList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(BookList friendPager) {
		this.friendPager = friendPager;
	}
}
