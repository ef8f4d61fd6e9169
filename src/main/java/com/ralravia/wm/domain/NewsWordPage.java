/*
 * Response wrapper for the article list: an error string alongside the page of items held in
 * friendPager.
 */
package com.ralravia.wm.domain;

/**
 * 文章列表分页
 */
public class NewsWordPage {
	private String error;	// 0为成功
	private NewsWordList friendPager;

	public NewsWordPage() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public NewsWordList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(NewsWordList friendPager) {
		this.friendPager = friendPager;
	}
}
