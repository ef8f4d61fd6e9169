/*
 * One submitted image, with the student's note and the teacher's review data. The per-image
 * readflag is separate from StudentWork.read, and TeacherStudentWorkActivity shows readContent but
 * never changes readflag.
 */
package com.ralravia.work.domain;

import java.io.Serializable;

/**
 * 学生提交的作业图片
 */
public class StudentWorkImage implements Serializable {
	/**
	 * TeacherStudentWorkActivity uses this string as the thumbnail URL.
	 */
	private String attach;	// 提交的图片
	private String content;	// 说明
	private int readflag;	// 0为未批阅
	private String readContent;	// 老师评语
	private String readAttach;	// 老师批注后的图片

	public StudentWorkImage() {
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

	public int getReadflag() {
		return readflag;
	}

	public void setReadflag(int readflag) {
		this.readflag = readflag;
	}

	public String getReadContent() {
		return readContent;
	}

	public void setReadContent(String readContent) {
		this.readContent = readContent;
	}

	public String getReadAttach() {
		return readAttach;
	}

	public void setReadAttach(String readAttach) {
		this.readAttach = readAttach;
	}
}
