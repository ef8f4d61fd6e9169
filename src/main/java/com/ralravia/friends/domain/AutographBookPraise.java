/*
 * Mutable record of one praise on a growth-path entry: the entry's sid, who praised (uid, name,
 * icon) and that user's type.
 */
package com.ralravia.friends.domain;

/**
 * 成长路的点赞
 */
public class AutographBookPraise {
	private String sid;
	private String uid;
	private String uname;
	private String usericon;
	/**
	 * Unlike the string user types in the comment classes, the type here is an int and defaults to
	 * 0.
	 */
	private int utype;

	public AutographBookPraise() {
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}
}
