/*
 * A data bean for one follow-up question or reply under an answer: author, body, time string, the
 * answer it belongs to, and is_ask to tell the two kinds apart. AnswerCommentAdapter builds each
 * row from user_name, is_ask and body.
 */
package com.ralravia.question.domain;

/**
 * 回答下的追问与回复
 */
public class AnswerComment {
	private int id;
	/**
	 * Id of the answer this entry sits under.
	 */
	private int answer_id;
	private int user_id;
	private String user_name;
	private String user_icon;
	private String body;
	private String addtime_str;
	private int is_ask;	// 1为追问，0为回复

	public AnswerComment() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getIs_ask() {
		return is_ask;
	}

	public void setIs_ask(int is_ask) {
		this.is_ask = is_ask;
	}
}
