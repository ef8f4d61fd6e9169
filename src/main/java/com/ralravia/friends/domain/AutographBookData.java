/*
 * Holds one page of a growth record: author identity, title, closing text, tag, send time, publish
 * status, permission switches, the current user's praise and collection flags, counters, and a
 * cover photo. It implements Serializable, and its only object-typed field besides strings, cover,
 * is also Serializable, so the whole page can go through Java serialization.
 */
package com.ralravia.friends.domain;

import java.io.Serializable;

/**
 * 成长路的一页
 */
public class AutographBookData implements Serializable {
	/**
	 * Identifier of the page itself, separate from uid, which identifies the author.
	 */
	private String id;
	private String uid;	// 作者
	private String uname;
	private String usericon;
	private String title;
	private String endDesc;	// 结束语
	/**
	 * The tag is kept as a single string, whereas TagLabel carries a separate id and name.
	 */
	private String typelabel;	// 标签
	/**
	 * Kept as the raw string rather than parsed into a date.
	 */
	private String sendtime;
	private int status;	// 0草稿 1已发布
	/**
	 * These switches are plain ints, and no meaning for their values is enforced here; status is
	 * the only int with documented values.
	 */
	private int commentable;
	private int shareable;
	private int ispublic;
	/**
	 * The flags are compared as text, so a flag that was never set is null rather than "N".
	 */
	private String praiseflag;	// Y/N
	private String collectionflag;	// Y/N
	/**
	 * The counters are plain ints set from outside, and nothing here keeps them in step with the
	 * flags.
	 */
	private int praiseCount;
	private int commentCount;
	private int collectionCount;
	private AutographBookPhoto cover;	// 封面

	public AutographBookData() {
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEndDesc() {
		return endDesc;
	}

	public void setEndDesc(String endDesc) {
		this.endDesc = endDesc;
	}

	public String getTypelabel() {
		return typelabel;
	}

	public void setTypelabel(String typelabel) {
		this.typelabel = typelabel;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCommentable() {
		return commentable;
	}

	public void setCommentable(int commentable) {
		this.commentable = commentable;
	}

	public int getShareable() {
		return shareable;
	}

	public void setShareable(int shareable) {
		this.shareable = shareable;
	}

	public int getIspublic() {
		return ispublic;
	}

	public void setIspublic(int ispublic) {
		this.ispublic = ispublic;
	}

	public String getPraiseflag() {
		return praiseflag;
	}

	public void setPraiseflag(String praiseflag) {
		this.praiseflag = praiseflag;
	}

	public String getCollectionflag() {
		return collectionflag;
	}

	public void setCollectionflag(String collectionflag) {
		this.collectionflag = collectionflag;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public AutographBookPhoto getCover() {
		return cover;
	}

	public void setCover(AutographBookPhoto cover) {
		this.cover = cover;
	}
}
