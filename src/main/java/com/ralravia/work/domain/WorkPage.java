/*
 * Response wrapper for the homework list: an error string and the WorkList page in friendPager.
 */
package com.ralravia.work.domain;

/**
 * 作业列表分页
 */
public class WorkPage {
	private String error;
	private WorkList friendPager;

	public WorkPage() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public WorkList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(WorkList friendPager) {
		this.friendPager = friendPager;
	}
}
