/*
 * Response wrapper for the professor list: an error string and the page held in friendPager,
 * mirroring NewsWordPage.
 */
package com.ralravia.wm.domain;

/**
 * 专家列表分页
 */
public class ProfessorListBeanPage {
	private String error;
	private ProfessorListBeanList friendPager;

	public ProfessorListBeanPage() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public ProfessorListBeanList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(ProfessorListBeanList friendPager) {
		this.friendPager = friendPager;
	}
}
