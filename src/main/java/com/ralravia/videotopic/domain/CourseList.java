/*
 * One page of courses plus the offset where the next page starts; both fields stay null until set.
 */
package com.ralravia.videotopic.domain;

import java.util.List;

/**
 * 课程列表
 */
public class CourseList {
	private List<Course> datas;
	private String offset;	// 下一页的起点

	public CourseList() {
	}

	public List<Course> getDatas() {
		return datas;
	}

	public void setDatas(List<Course> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
