/*
 * Pairs a string error code with a CourseList page; check the code before reading the page, which
 * stays null until set.
 */
package com.ralravia.videotopic.domain;

/**
 * 课程列表分页
 */
public class CoursePage {
	private String error;	// 0为成功
	private CourseList friendPager;

	public CoursePage() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public CourseList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(CourseList friendPager) {
		this.friendPager = friendPager;
	}
}
