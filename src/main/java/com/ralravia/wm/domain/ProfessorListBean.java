/*
 * Plain data holder for one professor entry; it can be built empty and filled through the setters,
 * or set all at once through the six-argument constructor.
 */
package com.ralravia.wm.domain;

/**
 * 专家
 */
public class ProfessorListBean {
	/**
	 * The id is numeric, while type_id is kept as a string.
	 */
	private int id;
	private String type_id;
	private String name;
	private String body;	// 简介
	private String img;	// 头像
	private String subtitle;

	public ProfessorListBean() {
	}

	/**
	 * Arguments are taken in field order: id, type_id, name, body, img, subtitle.
	 */
	public ProfessorListBean(int id, String type_id, String name, String body, String img, String subtitle) {
		this.id = id;
		this.type_id = type_id;
		this.name = name;
		this.body = body;
		this.img = img;
		this.subtitle = subtitle;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
