/*
 * A data bean for an expert: id, name, image string, an HTML introduction and the ease_user
 * account string.
 */
package com.ralravia.question.domain;

/**
 * 专家
 */
public class Expert {
	private int id;
	private String name;
	private String img;
	private String body;	// 简介（HTML）
	private String ease_user;	// 环信账号

	public Expert() {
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getEase_user() {
		return ease_user;
	}

	public void setEase_user(String ease_user) {
		this.ease_user = ease_user;
	}
}
