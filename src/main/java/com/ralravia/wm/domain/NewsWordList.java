/*
 * One page of NewsWord items plus a paging offset; NewsWordPage carries it in its friendPager
 * field.
 */
package com.ralravia.wm.domain;

import java.util.List;

/**
 * 文章列表
 */
public class NewsWordList {
	private List<NewsWord> datas;
	private int offset;	// 下一页的起点

	public NewsWordList() {
	}

	public List<NewsWord> getDatas() {
		return datas;
	}

	public void setDatas(List<NewsWord> datas) {
		this.datas = datas;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
