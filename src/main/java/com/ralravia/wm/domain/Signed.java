/*
 * Holds a parsed sign-in response: a success flag and a body text, as filled by
 * ParseJson.getSigned.
 */
package com.ralravia.wm.domain;

public class Signed {
	private int successflag;
	private String responseBody;
	
	public Signed(){}
	
	public Signed(int successflag, String responseBody) {
		super();
		this.successflag = successflag;
		this.responseBody = responseBody;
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
	
	
}
