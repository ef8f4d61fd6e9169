/*
 * One page of ResourceAudio items plus an offset string for paging, shaped the same as CourseList
 * and CommentList.
 */
package com.ralravia.videotopic.domain;

import java.util.List;

/**
 * 音频课列表
 */
public class ResourceAudioList {
	private List<ResourceAudio> datas;
	private String offset;

	public ResourceAudioList() {
	}

	public List<ResourceAudio> getDatas() {
		return datas;
	}

	public void setDatas(List<ResourceAudio> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
