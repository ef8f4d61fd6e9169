/*
 * Pairs an error code string with a ResourceAudioList page, mirroring CoursePage; read error
 * before using friendPager, which stays null until set.
 */
package com.ralravia.videotopic.domain;

/**
 * 音频课列表分页
 */
public class ResourceAudioPage {
	private String error;
	private ResourceAudioList friendPager;

	public ResourceAudioPage() {
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public ResourceAudioList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(ResourceAudioList friendPager) {
		this.friendPager = friendPager;
	}
}
