/*
 * A growth-record tag with an int id and a display name; TagAdapter shows only the name.
 */
package com.ralravia.friends.domain;

/**
 * 成长路标签
 */
public class TagLabel {
	private int id;
	private String name;

	public TagLabel() {
	}

	public TagLabel(int id, String name) {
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
