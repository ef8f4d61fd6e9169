/*
 * Pairs an int success flag with the raw response body. An unset flag reads as 0, which is not the
 * success value 1.
 */
package com.ralravia.http;

/**
 * 通用响应：successflag为1表示成功
 */
public class MyResponse {
	private int successflag;
	private String responseBody;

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
