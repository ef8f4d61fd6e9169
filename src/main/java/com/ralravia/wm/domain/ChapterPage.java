/*
 * Pairs an error string with a ChapterList in friendPager, mirroring BookPage for chapters; the
 * accessors pass values through unchanged.
 */
package com.ralravia.wm.domain;

/**
 * 章节列表分页
 */
public class ChapterPage {
	private String error;
	private ChapterList friendPager;

	public ChapterPage() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public ChapterList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(ChapterList friendPager) {
		this.friendPager = friendPager;
	}
}
