/*
 * One image of a post: the id of the post it belongs to and the image address that
 * NoScrollGridAdapter loads.
 */
package com.ralravia.friends.domain;

import java.io.Serializable;

/**
 * 亲子圈图片
 */
public class FriendNewsImage implements Serializable {
	private String sid;	// 动态ID
	private String attach;	// 图片地址

	public FriendNewsImage() {
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}
}
