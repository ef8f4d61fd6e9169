/*
 * A page of posts: the post list and an offset string returned alongside it. FriendNews wraps this
 * type.
 */
package com.ralravia.friends.domain;

import java.util.List;

/**
 * 亲子圈列表
 */
public class FriendNewsList {
	private List<FriendNewsData> datas;
	private String offset;

	public FriendNewsList() {
	}

	public List<FriendNewsData> getDatas() {
		return datas;
	}

	public void setDatas(List<FriendNewsData> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
