/*
 * Callback invoked once a delete operation has finished.
 */
package com.ralravia.question.activity;

/**
 * 删除完成的回调
 */
public interface OnDeleteFinishListener {
	void onFinish();
}
