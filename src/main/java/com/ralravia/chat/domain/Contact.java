/*
 * Mutable contact record whose stored fields match the columns of the contacts table. It also has
 * a header field that has no column there.
 */
package com.ralravia.chat.domain;

/**
 * 联系人
 */
public class Contact {
	private long userid;	// 用户ID
	private int usertype;	// 用户类型
	private String ease_userid;	// 环信ID
	private String name;	// 姓名
	private String logo;	// 头像
	private String group;	// 所属分组
	private String header;	// 拼音首字母或#

	public Contact() {
	}

	/**
	 * Sets every stored field. header stays null until it is set.
	 */
	public Contact(long userid, int usertype, String ease_userid, String name, String logo, String group) {
		this.userid = userid;
		this.usertype = usertype;
		this.ease_userid = ease_userid;
		this.name = name;
		this.logo = logo;
		this.group = group;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getEase_userid() {
		return ease_userid;
	}

	public void setEase_userid(String ease_userid) {
		this.ease_userid = ease_userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	@Override
	public String toString() {
		// For example, name Ann and ease id u1 give Ann(u1). Null fields print as null.
		return name + "(" + ease_userid + ")";
	}
}
