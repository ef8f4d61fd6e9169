/*
 * A homework push message: besides the PushMessage fields it carries the homework content, the
 * teacher's id, name and icon, the subject and its id, and start and end times as strings. As in
 * PushCourseMessage, the eight-argument constructor fills only the inherited fields.
 */
package com.ralravia.wm.domain;

/**
 * 作业推送消息
 */
public class PushWorkMessage extends PushMessage {
	/**
	 * Independent of the inherited type field; nothing here keeps the two in step.
	 */
	private String mes_type;
	private String data_id;	// 作业ID
	private String content;
	private String teacherid;
	private String teachername;
	private String teachericon;
	private String subject;
	private String subject_id;
	/**
	 * The _str times are kept as given; nothing here parses or converts them.
	 */
	private String addtime_str;
	private String endtime_str;

	public PushWorkMessage() {
	}

	/**
	 * The homework fields stay null after this constructor until their setters are called.
	 */
	public PushWorkMessage(int id, String message_id, String type, String title, String message, String time, int del, int readFlag) {
		super(id, message_id, type, title, message, time, del, readFlag);
	}

	public String getMes_type() {
		return mes_type;
	}

	public void setMes_type(String mes_type) {
		this.mes_type = mes_type;
	}

	public String getData_id() {
		return data_id;
	}

	public void setData_id(String data_id) {
		this.data_id = data_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public String getTeachericon() {
		return teachericon;
	}

	public void setTeachericon(String teachericon) {
		this.teachericon = teachericon;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getAddtime_str() {
		return addtime_str;
	}

	public void setAddtime_str(String addtime_str) {
		this.addtime_str = addtime_str;
	}

	public String getEndtime_str() {
		return endtime_str;
	}

	public void setEndtime_str(String endtime_str) {
		this.endtime_str = endtime_str;
	}
}
