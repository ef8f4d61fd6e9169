/*
 * One post in the friends feed: author, text, send time, the current user's praise flag, and three
 * lists holding its images, praises and comments. The lists are ArrayLists, the type that
 * NoScrollGridAdapter and CommentAdapter accept. Praisers appear twice, once in the
 * comma-separated praiseusers string and once as friendpraise records, and nothing here keeps the
 * two in step.
 */
package com.ralravia.friends.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 亲子圈动态
 */
public class FriendNewsData implements Serializable {
	private String id;
	private String uid;
	/**
	 * Unlike the other identity fields this is an int, so an unset value reads as 0 rather than
	 * null.
	 */
	private int utype;
	private String uname;
	private String usericon;
	private String content;
	private String sendtime;
	private String praiseflag;	// Y/N
	private String praiseusers;	// 点赞的人，逗号分隔
	/**
	 * Any of these lists stays null if it was never set, so callers that iterate them must check
	 * first.
	 */
	private ArrayList<FriendNewsImage> friendimage;
	private ArrayList<FriendNewsPraise> friendpraise;
	private ArrayList<FriendNewsComment> friendcomment;

	public FriendNewsData() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getPraiseflag() {
		return praiseflag;
	}

	public void setPraiseflag(String praiseflag) {
		this.praiseflag = praiseflag;
	}

	public String getPraiseusers() {
		return praiseusers;
	}

	public void setPraiseusers(String praiseusers) {
		this.praiseusers = praiseusers;
	}

	public ArrayList<FriendNewsImage> getFriendimage() {
		return friendimage;
	}

	public void setFriendimage(ArrayList<FriendNewsImage> friendimage) {
		this.friendimage = friendimage;
	}

	public ArrayList<FriendNewsPraise> getFriendpraise() {
		return friendpraise;
	}

	public void setFriendpraise(ArrayList<FriendNewsPraise> friendpraise) {
		this.friendpraise = friendpraise;
	}

	public ArrayList<FriendNewsComment> getFriendcomment() {
		return friendcomment;
	}

	public void setFriendcomment(ArrayList<FriendNewsComment> friendcomment) {
		this.friendcomment = friendcomment;
	}
}
