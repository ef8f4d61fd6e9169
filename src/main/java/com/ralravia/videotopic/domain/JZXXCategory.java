/*
 * Category entry with an int id, a display name and an int icon that NoScrollCategoryGridAdapter
 * passes to setImageResource. An instance is built either empty or all at once through the
 * three-argument constructor.
 */
package com.ralravia.videotopic.domain;

/**
 * 课程与问题的分类
 */
public class JZXXCategory {
	private int id;
	private String name;
	private int img;	// 图标

	public JZXXCategory() {
	}

	public JZXXCategory(int id, String name, int img) {
		this.id = id;
		this.name = name;
		this.img = img;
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

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}
}
