/*
 * A homework image as an attach string plus a note; NoScrollGridAdapter uses attach as the
 * thumbnail URL.
 */
package com.ralravia.work.domain;

import java.io.Serializable;

/**
 * 作业图片
 */
public class WorkImage implements Serializable {
	private String attach;	// 图片地址
	private String content;	// 说明

	public WorkImage() {
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
