/*
 * Class bean with an id and a name; the no-argument constructor leaves id at 0 and title null.
 */
package com.ralravia.wm.domain;

/**
 * 学校的班级
 */
public class GradeClass {
	private int id;	// 班级ID
	private String title;	// 班级名

	public GradeClass() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
