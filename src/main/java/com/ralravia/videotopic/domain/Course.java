/*
 * Data bean for one course, also used as a topic, with a plain getter and setter for each field
 * and no checks. Because it implements Serializable, a whole instance can pass through Java
 * serialization, for example as an Intent extra.
 */
package com.ralravia.videotopic.domain;

import java.io.Serializable;

/**
 * 课程（也用作话题）
 */
public class Course implements Serializable {
	private long id;	// 课程ID
	private String title;
	private String img;	// 封面
	private String body;	// 简介
	private String video;	// 播放地址
	private int type;	// 1为直播
	/**
	 * Start and end times are kept as the raw strings received; nothing here parses or compares
	 * them.
	 */
	private String start_time;	// 直播开始时间
	private String end_time;	// 直播结束时间
	private String head_teacher_name;	// 主讲
	/**
	 * Stored as an int, not a boolean; this class gives no meaning to its values.
	 */
	private int isexperience;	// 可试学
	private int comment_count;	// 评论数
	private String author;	// 作者
	private String addtime;	// 发布时间
	private String push_url;	// 直播推流地址

	/**
	 * The no-arg constructor leaves every number at 0 and every string null, so an unset type
	 * reads 0, which is not the live value 1.
	 */
	public Course() {
	}

	/**
	 * Accessor names keep the fields' underscores, for example getStart_time and setPush_url, so
	 * bean-style tools see properties named exactly like the fields.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getHead_teacher_name() {
		return head_teacher_name;
	}

	public void setHead_teacher_name(String head_teacher_name) {
		this.head_teacher_name = head_teacher_name;
	}

	public int getIsexperience() {
		return isexperience;
	}

	public void setIsexperience(int isexperience) {
		this.isexperience = isexperience;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getPush_url() {
		return push_url;
	}

	public void setPush_url(String push_url) {
		this.push_url = push_url;
	}
}
