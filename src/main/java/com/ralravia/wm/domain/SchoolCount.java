/*
 * Holds two user totals, all users and active users, which ParseJson.getSchoolCount fills from
 * "user_all" and "user_active".
 */
package com.ralravia.wm.domain;

public class SchoolCount {
	private int user_all;
	private int user_active;
	
	public SchoolCount(){}
	
	public SchoolCount(int user_all, int user_active) {
		this.user_all = user_all;
		this.user_active = user_active;
	}

	public int getUser_all() {
		return user_all;
	}

	public void setUser_all(int user_all) {
		this.user_all = user_all;
	}

	public int getUser_active() {
		return user_active;
	}

	public void setUser_active(int user_active) {
		this.user_active = user_active;
	}
	
}
