/*
 * One page of chat groups, plus the offset string that marks where the next page starts.
 */
package com.ralravia.chat.domain;

import java.util.List;

/**
 * 群组列表
 */
public class ChatGroupList {
	private List<ChatGroup> datas;
	private String offset;	// 下一页的起点

	public ChatGroupList() {
	}

	public List<ChatGroup> getDatas() {
		return datas;
	}

	public void setDatas(List<ChatGroup> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
