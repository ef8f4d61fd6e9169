package com.ralravia.widget;

/**
 * 滚轮改变侦听器接口
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel 滚轮出现的视图 the wheel view whose state has changed
	 * @param oldValue 旧的值 the old value of current item
	 * @param newValue 新的值 the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
