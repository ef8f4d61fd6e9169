/*
 * An immutable record of one new-answer notice: the answer id, the answering user's id and the
 * question id, as NewAnswerMessageDao stores and reads them.
 */
package com.ralravia.question.db;

/**
 * 新回答提醒
 */
public class AnswerMessage {
	private int answerid;
	private int answeruserid;
	private int questionid;

	public AnswerMessage(int answerid, int answeruserid, int questionid) {
		this.answerid = answerid;
		this.answeruserid = answeruserid;
		this.questionid = questionid;
	}

	public int getAnswerid() {
		return answerid;
	}

	public int getAnsweruserid() {
		return answeruserid;
	}

	public int getQuestionid() {
		return questionid;
	}
}
