/*
 * Chapter bean with id, title and HTML content; BookChapterDetailActivity fills it from JSON and
 * renders its content.
 */
package com.ralravia.wm.domain;

/**
 * 读物章节
 */
public class Chapter {
	private int id;
	private String title;
	private String content;	// 正文（HTML）

	public Chapter() {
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
