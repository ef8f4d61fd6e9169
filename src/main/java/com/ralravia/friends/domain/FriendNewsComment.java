/*
 * One comment under a post. It names the commenter (replyId, replyutype, replyName, user_icon)
 * and, when it answers someone, the target (isReplyId, isReplyutype, isReplyName). CommentAdapter
 * shows the target only when isReplyName is set and isReplyId is not "0". Every field is a string,
 * including the ids and replytime.
 */
package com.ralravia.friends.domain;

import java.io.Serializable;

/**
 * 亲子圈评论
 */
public class FriendNewsComment implements Serializable {
	private String sid;
	private String comment;
	private String replyId;	// 评论者
	private String replyutype;
	private String replyName;
	private String user_icon;
	/**
	 * Kept as a raw string; nothing in this type interprets it.
	 */
	private String usercommentflag;
	private String isReplyId;	// 被回复者
	private String isReplyutype;
	private String isReplyName;
	private String replytime;

	public FriendNewsComment() {
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyutype() {
		return replyutype;
	}

	public void setReplyutype(String replyutype) {
		this.replyutype = replyutype;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getUsercommentflag() {
		return usercommentflag;
	}

	public void setUsercommentflag(String usercommentflag) {
		this.usercommentflag = usercommentflag;
	}

	public String getIsReplyId() {
		return isReplyId;
	}

	public void setIsReplyId(String isReplyId) {
		this.isReplyId = isReplyId;
	}

	public String getIsReplyutype() {
		return isReplyutype;
	}

	public void setIsReplyutype(String isReplyutype) {
		this.isReplyutype = isReplyutype;
	}

	public String getIsReplyName() {
		return isReplyName;
	}

	public void setIsReplyName(String isReplyName) {
		this.isReplyName = isReplyName;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}
}
