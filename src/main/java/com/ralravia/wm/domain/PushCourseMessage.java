/*
 * A course push message: it inherits the common push fields from PushMessage and adds course
 * details such as id, title, image, category, author, and start and end times, all kept as
 * strings. The eight-argument constructor sets only the inherited fields, so every course field
 * stays null until its setter runs.
 */
package com.ralravia.wm.domain;

/**
 * 课程推送消息
 */
public class PushCourseMessage extends PushMessage {
	/**
	 * Its own field, separate from the inherited type; PushWorkMessage declares one of the same
	 * name, and nothing here keeps it in step with type.
	 */
	private String mes_type;
	private String course_id;
	private String course_title;
	private String subtitle;
	private String img;
	private String category_id;
	private String addtime;
	private String user_id;
	private String user_type;
	private String author;
	/**
	 * Times are raw strings; no parsing and no check that start comes before end is done here.
	 */
	private String start_time;
	private String end_time;

	public PushCourseMessage() {
	}

	/**
	 * Fills only the PushMessage fields; the parent's unreadCount also stays 0.
	 */
	public PushCourseMessage(int id, String message_id, String type, String title, String message, String time, int del, int readFlag) {
		super(id, message_id, type, title, message, time, del, readFlag);
	}

	public String getMes_type() {
		return mes_type;
	}

	public void setMes_type(String mes_type) {
		this.mes_type = mes_type;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getCourse_title() {
		return course_title;
	}

	public void setCourse_title(String course_title) {
		this.course_title = course_title;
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

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
