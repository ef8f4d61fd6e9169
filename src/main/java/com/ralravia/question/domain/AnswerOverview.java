/*
 * A data bean for an expert's three counts: answers given, answers accepted and praises received.
 */
package com.ralravia.question.domain;

/**
 * 专家回答统计
 */
public class AnswerOverview {
	private int answer_count;	// 已回答
	private int accept_count;	// 被采纳
	private int praise_count;	// 被点赞

	public AnswerOverview() {
	}

	public int getAnswer_count() {
		return answer_count;
	}

	public void setAnswer_count(int answer_count) {
		this.answer_count = answer_count;
	}

	public int getAccept_count() {
		return accept_count;
	}

	public void setAccept_count(int accept_count) {
		this.accept_count = accept_count;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}
}
