/*
 * Holds one page of books together with its offset; both fields are filled through setters.
 */
package com.ralravia.wm.domain;

import java.util.List;

/**
 * 读物列表
 */
public class BookList {
	/**
	 * Null until set; callers must check it before iterating.
	 */
	private List<Book> datas;
	private int offset;

	public BookList() {
	}

	public List<Book> getDatas() {
		return datas;
	}

	public void setDatas(List<Book> datas) {
		this.datas = datas;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
