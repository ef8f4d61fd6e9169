/*
 * One page of growth-record comments: the comment list plus an offset string that comes with the
 * page.
 */
package com.ralravia.friends.domain;

import java.util.List;

/**
 * 评论列表
 */
public class CommentList {
	private List<AutographBookComment> datas;
	private String offset;

	public CommentList() {
	}

	public List<AutographBookComment> getDatas() {
		return datas;
	}

	public void setDatas(List<AutographBookComment> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
