/*
 * Holds one page of questions: an error string beside a QuestionList, with only accessors.
 */
package com.ralravia.question.domain;

/**
 * 问题列表分页
 */
public class QuestionPage {
	private String error;
	private QuestionList friendPager;

	public QuestionPage() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public QuestionList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(QuestionList friendPager) {
		this.friendPager = friendPager;
	}
}
