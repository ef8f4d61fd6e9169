/*
 * One page of ProfessorListBean items and the offset of the next page, the same shape as
 * NewsWordList; ProfessorListBeanPage wraps it.
 */
package com.ralravia.wm.domain;

import java.util.List;

/**
 * 专家列表
 */
public class ProfessorListBeanList {
	private List<ProfessorListBean> datas;
	private int offset;

	public ProfessorListBeanList() {
	}

	public List<ProfessorListBean> getDatas() {
		return datas;
	}

	public void setDatas(List<ProfessorListBean> datas) {
		this.datas = datas;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
