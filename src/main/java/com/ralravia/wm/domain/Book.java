/*
 * Plain bean for a reading item, with a no-argument constructor, an all-field constructor and
 * getters and setters that pass each field through unchanged.
 */
package com.ralravia.wm.domain;

/**
 * 读物
 */
public class Book {
	private int id;
	private String title;
	private String subtitle;
	private String content;	// 简介（HTML）
	private String author;
	/**
	 * Stored as a double, so fractional prices may not be exact.
	 */
	private double price;
	private String img;

	public Book() {
	}

	/**
	 * Arguments follow field order: id, title, subtitle, content, author, price, img.
	 */
	public Book(int id, String title, String subtitle, String content, String author, double price, String img) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.content = content;
		this.author = author;
		this.price = price;
		this.img = img;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
