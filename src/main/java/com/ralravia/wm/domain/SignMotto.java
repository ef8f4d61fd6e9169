/*
 * Holds a parsed motto response: a success flag, the motto text and its author, as filled by
 * ParseJson.getSignMotto from "successflag", "responseBody" and "responseAuthor".
 */
package com.ralravia.wm.domain;

public class SignMotto {
	private int successflag;
	private String responseBody;
	private String responseAuthor;
	
	public SignMotto(){}
	
	/**
	 * Stores the three values as given, with no checks.
	 */
	public SignMotto(int successflag, String responseBody,
			String responseAuthor) {
		super();
		this.successflag = successflag;
		this.responseBody = responseBody;
		this.responseAuthor = responseAuthor;
	}

	public int getSuccessflag() {
		return successflag;
	}

	public void setSuccessflag(int successflag) {
		this.successflag = successflag;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public String getResponseAuthor() {
		return responseAuthor;
	}

	public void setResponseAuthor(String responseAuthor) {
		this.responseAuthor = responseAuthor;
	}
	
	
}
