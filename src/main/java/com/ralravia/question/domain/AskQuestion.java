/*
 * A data bean for one question: the asker's id, name, icon and ease_account, the title, body and
 * time string, the category, answer count and finish flag, favorite and praise state, attached
 * images, and the answers received. Ids are long here, which matches the Long question id that
 * NewAnswerMessageDao.updateMessage takes.
 */
package com.ralravia.question.domain;

import java.util.ArrayList;

/**
 * 问题
 */
public class AskQuestion {
	private long id;
	private long user_id;	// 提问者
	private String user_name;
	private String user_icon;
	private String ease_account;
	private String title;
	private String body;
	private String addtime_str;
	private int type_id;	// 分类
	private int answer_count;
	private int is_finish;	// 1为已完成
	private boolean is_favorite;	// 已收藏
	private boolean is_praise;
	/**
	 * Each entry wraps one image string.
	 */
	private ArrayList<QuestionImage> imgs;
	/**
	 * Each answer carries its own list of follow-ups and replies.
	 */
	private ArrayList<Answer> answer_list;

	public AskQuestion() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getEase_account() {
		return ease_account;
	}

	public void setEase_account(String ease_account) {
		this.ease_account = ease_account;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAddtime_str() {
		return addtime_str;
	}

	public void setAddtime_str(String addtime_str) {
		this.addtime_str = addtime_str;
	}

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public int getAnswer_count() {
		return answer_count;
	}

	public void setAnswer_count(int answer_count) {
		this.answer_count = answer_count;
	}

	public int getIs_finish() {
		return is_finish;
	}

	public void setIs_finish(int is_finish) {
		this.is_finish = is_finish;
	}

	/**
	 * The is-prefix of a boolean bean getter placed in front of the field is_favorite gives
	 * isIs_favorite.
	 */
	public boolean isIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(boolean is_favorite) {
		this.is_favorite = is_favorite;
	}

	public boolean isIs_praise() {
		return is_praise;
	}

	public void setIs_praise(boolean is_praise) {
		this.is_praise = is_praise;
	}

	public ArrayList<QuestionImage> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<QuestionImage> imgs) {
		this.imgs = imgs;
	}

	public ArrayList<Answer> getAnswer_list() {
		return answer_list;
	}

	public void setAnswer_list(ArrayList<Answer> answer_list) {
		this.answer_list = answer_list;
	}
}
