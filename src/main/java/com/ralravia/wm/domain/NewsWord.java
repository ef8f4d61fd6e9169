/*
 * Article bean used by NewsWordsDetailActivity, where a null title marks a missing article and a
 * null body is shown as empty text. Fields start at 0 or null and have plain accessors.
 */
package com.ralravia.wm.domain;

/**
 * 文章
 */
public class NewsWord {
	private int id;
	private String title;
	private String subtitle;
	private String img;
	private String body;	// 正文（HTML）

	public NewsWord() {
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

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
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
}
