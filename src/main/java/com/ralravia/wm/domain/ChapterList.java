/*
 * One page of chapters with its offset and the overall chapter total, so the total can exceed the
 * size of datas.
 */
package com.ralravia.wm.domain;

import java.util.List;

/**
 * 章节列表
 */
public class ChapterList {
	private List<Chapter> datas;
	private int offset;
	private int total;	// 章节总数

	public ChapterList() {
	}

	public List<Chapter> getDatas() {
		return datas;
	}

	public void setDatas(List<Chapter> datas) {
		this.datas = datas;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
