/*
 * One student's submission for a homework item: who submitted it, whether the teacher has reviewed
 * it, and the submitted images with their texts. TeacherStudentWorkActivity fills it from JSON and
 * sets read to 1 after a successful review.
 */
package com.ralravia.work.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生提交的作业
 */
public class StudentWork implements Serializable {
	private int user_id;
	private int wid;	// 作业ID
	private String user_name;
	private String user_icon;
	private int read;	// 1为老师已批阅
	/**
	 * Null until it is set; nothing here creates an empty list.
	 */
	private ArrayList<StudentWorkImage> studentimages;

	public StudentWork() {
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getWid() {
		return wid;
	}

	public void setWid(int wid) {
		this.wid = wid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public ArrayList<StudentWorkImage> getStudentimages() {
		return studentimages;
	}

	public void setStudentimages(ArrayList<StudentWorkImage> studentimages) {
		this.studentimages = studentimages;
	}
}
