/*
 * Data bean for one carousel slide holding an id, a title, an image address and a link. In
 * SlideShowView_School only the image address is read, through getImg.
 */
package com.ralravia.widget;

/**
 * 轮播图
 */
public class AdDomain {
	private long id;
	private String title;
	private String img;	// 图片地址
	private String url;	// 链接

	public AdDomain() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
