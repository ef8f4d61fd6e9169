/*
 * A data bean for one answer, with bean-style getters and setters that keep the snake_case field
 * names as they stand. It carries the author's id, type, name and icon, the text and time string,
 * the acceptance and praise state, and the follow-ups and replies as AnswerComment objects, which
 * AnswerCommentAdapter displays.
 */
package com.ralravia.question.domain;

import java.util.ArrayList;

/**
 * 回答
 */
public class Answer {
	/**
	 * This answer's own id. answer_id below is a separate field.
	 */
	private int id;
	private int question_id;
	private int answer_id;	// 追问所属的回答
	private int user_id;
	private int user_type;
	private String user_name;
	private String user_icon;
	private String body;
	private String addtime_str;
	private int is_accept;	// 1为已采纳
	private int praise_count;
	private boolean is_praise;
	private ArrayList<AnswerComment> append_question_list;	// 追问与回复

	public Answer() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public int getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(int answer_id) {
		this.answer_id = answer_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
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

	public int getIs_accept() {
		return is_accept;
	}

	public void setIs_accept(int is_accept) {
		this.is_accept = is_accept;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}

	/**
	 * Named with the is-prefix of a boolean bean getter in front of the field is_praise, which
	 * gives isIs_praise.
	 */
	public boolean isIs_praise() {
		return is_praise;
	}

	public void setIs_praise(boolean is_praise) {
		this.is_praise = is_praise;
	}

	public ArrayList<AnswerComment> getAppend_question_list() {
		return append_question_list;
	}

	public void setAppend_question_list(ArrayList<AnswerComment> append_question_list) {
		this.append_question_list = append_question_list;
	}
}
