/*
 * One page of Work items; unlike the other page lists, its offset is a String rather than an int.
 */
package com.ralravia.work.domain;

import java.util.List;

/**
 * 作业列表
 */
public class WorkList {
	private List<Work> datas;
	private String offset;

	public WorkList() {
	}

	public List<Work> getDatas() {
		return datas;
	}

	public void setDatas(List<Work> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
