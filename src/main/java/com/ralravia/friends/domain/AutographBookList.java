/*
 * One batch of growth-path entries together with an offset string for fetching the next batch.
 */
package com.ralravia.friends.domain;

import java.util.List;

/**
 * 成长路列表
 */
public class AutographBookList {
	private List<AutographBookData> datas;
	/**
	 * Stored as a string; nothing here parses it.
	 */
	private String offset;

	public AutographBookList() {
	}

	public List<AutographBookData> getDatas() {
		return datas;
	}

	public void setDatas(List<AutographBookData> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
