/*
 * Holds a class as a long id plus a name; the id is long, unlike the int ids in StudentWork.
 */
package com.ralravia.work.domain;

/**
 * 老师任教的班级
 */
public class GradeClass {
	private long id;
	private String name;

	public GradeClass() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
