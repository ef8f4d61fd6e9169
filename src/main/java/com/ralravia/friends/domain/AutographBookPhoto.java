/*
 * Serializable wrapper around a single image address, which serves as the cover of a growth-record
 * page.
 */
package com.ralravia.friends.domain;

import java.io.Serializable;

/**
 * 成长路的图片
 */
public class AutographBookPhoto implements Serializable {
	private String attach;	// 图片地址

	public AutographBookPhoto() {
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}
}
