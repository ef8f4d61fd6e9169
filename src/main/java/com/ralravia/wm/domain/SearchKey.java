/*
 * One stored search-history entry: an int id paired with the search word.
 */
package com.ralravia.wm.domain;

/**
 * 搜索历史
 */
public class SearchKey {
	private int id;
	private String name;	// 搜索词

	public SearchKey() {
	}

	public SearchKey(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
