/*
 * One praise on a post, given by the post's sid and the praising user's uid and name. It carries
 * no avatar, unlike AutographBookPraise, whose usericon GridPraisesAdapter reads.
 */
package com.ralravia.friends.domain;

import java.io.Serializable;

/**
 * 亲子圈点赞
 */
public class FriendNewsPraise implements Serializable {
	private String sid;
	private String uid;
	private String uname;

	public FriendNewsPraise() {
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
}
