/*
 * Describes a person who may view growth records: ids, user type, name, avatar logo and a
 * subscription value, all stored as strings. ClassGrowthAdapter reads only name and logo. Unlike
 * the other domain types in this package, it is not Serializable.
 */
package com.ralravia.friends.domain;

/**
 * 可查看成长路的人
 */
public class ClassGrowthBean {
	private String user_id;
	private String user_type;
	private String ease_userid;
	private String name;
	private String logo;
	private String subscription;

	public ClassGrowthBean() {
	}

	/**
	 * Arguments are assigned in declaration order. Swapping two string arguments still compiles
	 * but puts values in the wrong fields.
	 */
	public ClassGrowthBean(String user_id, String user_type, String ease_userid, String name, String logo, String subscription) {
		this.user_id = user_id;
		this.user_type = user_type;
		this.ease_userid = ease_userid;
		this.name = name;
		this.logo = logo;
		this.subscription = subscription;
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

	public String getSubscription() {
		return subscription;
	}

	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}
}
