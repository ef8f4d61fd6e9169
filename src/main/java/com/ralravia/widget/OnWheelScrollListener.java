package com.ralravia.widget;

/**
 * 滚轮滚动侦听器接口
 */
public interface OnWheelScrollListener {

	/**
	 * 当滚轮开始滚动的时候，触发回调
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 *回调方法在滚轮滚动完成时调用 触发
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
