package com.ralravia.wm.activity;

/**
 * 该接口存在于拥有BackHandledFragment的Activity中
 *
 * 其目的是让Activity中的onBackPressed()方法的执行逻辑交给Fragment自己去处理
 *
 */
public interface BackHandledInterface {

	/**
	 * 设置back事件的处理权给Fragment,此方法必须被调用
	 * 
	 * @param selectedFragment
	 */
	public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
