/*
 * Data bean for one comment on a course or topic, with plain getters and setters and no checks.
 * course_id is a long, like the id in Course, and the user fields describe whoever posted the
 * comment.
 */
package com.ralravia.videotopic.domain;

/**
 * 话题评论
 */
public class CourseComment {
	private long id;
	private long course_id;
	private long user_id;
	private int user_type;
	private String user_name;
	private String user_icon;
	private String body;
	/**
	 * Time is held as a ready-made string; no date handling happens here.
	 */
	private String addtime_str;

	/**
	 * Until the setters run, every id and user_type is 0 and every string is null.
	 */
	public CourseComment() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCourse_id() {
		return course_id;
	}

	public void setCourse_id(long course_id) {
		this.course_id = course_id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAddtime_str() {
		return addtime_str;
	}

	public void setAddtime_str(String addtime_str) {
		this.addtime_str = addtime_str;
	}
}
