/*
 * Extends PushMessage with four news fields that have the same names as the columns of
 * push_news_message.
 */
package com.ralravia.wm.domain;

public class PushNewsMessage extends PushMessage {
	String mes_type;
	String dataId;
	String newsTitle;
	String newsBody;
	
	public PushNewsMessage(){}
	/**
	 * Fills only the inherited fields; the four news fields stay null until their setters are
	 * called.
	 */
	public PushNewsMessage(int id, String message_id, String type, String title, String message, String time, int del, int readFlag) {
		super(id, message_id, type, title, message, time, del, readFlag);
	}
	public String getMes_type() {
		return mes_type;
	}
	public void setMes_type(String mes_type) {
		this.mes_type = mes_type;
	}
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public String getNewsTitle() {
		return newsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	public String getNewsBody() {
		return newsBody;
	}
	public void setNewsBody(String newsBody) {
		this.newsBody = newsBody;
	}
	
}
