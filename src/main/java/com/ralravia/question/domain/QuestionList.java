/*
 * A list of questions plus an offset value, which is held as a string.
 */
package com.ralravia.question.domain;

import java.util.List;

/**
 * 问题列表
 */
public class QuestionList {
	private List<AskQuestion> datas;
	private String offset;

	public QuestionList() {
	}

	public List<AskQuestion> getDatas() {
		return datas;
	}

	public void setDatas(List<AskQuestion> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
