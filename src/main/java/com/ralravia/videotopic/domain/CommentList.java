/*
 * Holds one batch of CourseComment entries and an offset string used for paging; both stay null
 * until set.
 */
package com.ralravia.videotopic.domain;

import java.util.List;

/**
 * 评论列表
 */
public class CommentList {
	private List<CourseComment> datas;
	private String offset;

	public CommentList() {
	}

	public List<CourseComment> getDatas() {
		return datas;
	}

	public void setDatas(List<CourseComment> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
