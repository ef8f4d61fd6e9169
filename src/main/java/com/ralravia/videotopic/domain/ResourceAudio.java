/*
 * Data bean for one audio lesson, with plain getters and setters. It is Serializable, so a whole
 * instance can pass through Java serialization.
 */
package com.ralravia.videotopic.domain;

import java.io.Serializable;

/**
 * 音频课
 */
public class ResourceAudio implements Serializable {
	private long id;
	private String title;
	private String body;
	private String audio_url;	// 音频地址
	/**
	 * Whole minutes only, so 90 means an hour and a half; seconds are not kept.
	 */
	private int len;	// 时长（分钟）
	/**
	 * A preformatted time string, not parsed here.
	 */
	private String addtime_str;

	/**
	 * Defaults: id and len are 0 and all strings are null.
	 */
	public ResourceAudio() {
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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public String getAddtime_str() {
		return addtime_str;
	}

	public void setAddtime_str(String addtime_str) {
		this.addtime_str = addtime_str;
	}
}
