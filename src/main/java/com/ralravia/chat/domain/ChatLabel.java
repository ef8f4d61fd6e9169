/*
 * Plain holder for a group chat label: its key, its text value, the creator's id and a user_type
 * string. It can be filled field by field or all at once through the four-argument constructor.
 */
package com.ralravia.chat.domain;

/**
 * 群聊标签
 */
public class ChatLabel {
	private String e_key;	// 标签ID
	private String e_value;	// 标签内容
	private String user_id;	// 创建者
	private String user_type;

	public ChatLabel() {
	}

	/**
	 * Arguments are stored in the order key, value, creator id, user type; since all four are
	 * String, swapping two of them still compiles.
	 */
	public ChatLabel(String e_key, String e_value, String user_id, String user_type) {
		this.e_key = e_key;
		this.e_value = e_value;
		this.user_id = user_id;
		this.user_type = user_type;
	}

	public String getE_key() {
		return e_key;
	}

	public void setE_key(String e_key) {
		this.e_key = e_key;
	}

	public String getE_value() {
		return e_value;
	}

	public void setE_value(String e_value) {
		this.e_value = e_value;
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
}
