/*
 * Fragment that registers itself with its host activity as the selected fragment, both when it is
 * created and whenever it becomes visible again, so back presses can reach onBackPressed. The host
 * activity must implement BackHandledInterface, because both casts throw ClassCastException
 * otherwise.
 */
package com.ralravia.wm.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 自己处理返回键的Fragment，宿主Activity须实现BackHandledInterface
 */
public abstract class BackHandledFragment extends Fragment {

	/** 返回键事件，已处理时返回true */
	protected abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BackHandledInterface) getActivity()).setSelectedFragment(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
