/*
 * A bean wrapping one image string of a question.
 */
package com.ralravia.question.domain;

/**
 * 问题图片
 */
public class QuestionImage {
	private String img;

	public QuestionImage() {
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
