/*
 * Grade bean with an id, a stage type and a name, plus plain accessors; the int fields stay 0
 * until set.
 */
package com.ralravia.wm.domain;

/**
 * 年级
 */
public class Grade {
	private int id;	// 年级ID
	private int type;	// 学段
	private String title;	// 年级名

	public Grade() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
