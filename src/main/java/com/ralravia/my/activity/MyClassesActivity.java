/*
 * Switches between two MyClassesFragment pages, courses at index 0 and favorites at index 1,
 * inside one container. Delete-mode changes go to whichever page is showing. currentIndex ties
 * these together: show hides the current page and shows the new one, and delete, cancel and the
 * fragment's finish callback all act on the page at currentIndex.
 */
package com.ralravia.my.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.wm.R;

/**
 * 我的课程与我的收藏两个标签，可多选删除
 */
public class MyClassesActivity extends BaseActivity implements MyClassesFragment.OnDeleteFinishListener {
	private MyClassesFragment[] fragments = { new MyClassesFragment(0), new MyClassesFragment(1) };
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity_myclasses);
		for (MyClassesFragment fragment : fragments) {
			fragment.setOnDeleteFinishListener(this);
		}
		// Only the first page is added here; the second is added the first time it is shown.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments[0]).commit();
	}

	public void showCourses(View view) {
		show(0);
	}

	public void showFavorites(View view) {
		show(1);
	}

	private void show(int index) {
		if (index != currentIndex) {
			// Pages are hidden rather than removed, so each keeps its state when the user switches
			// back.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction().hide(fragments[currentIndex]);
			if (!fragments[index].isAdded()) {
				ft.add(R.id.fragment_container, fragments[index]);
			}
			ft.show(fragments[index]).commit();
			currentIndex = index;
		}
	}

	/** 进入多选删除 */
	public void delete(View view) {
		fragments[currentIndex].updateState(MyClassesFragment.DELETE_STATE);
	}

	public void cancel(View view) {
		// State 0 leaves delete mode, the same value onFinish uses once a deletion completes.
		fragments[currentIndex].updateState(0);
	}

	@Override
	public void onFinish() {
		fragments[currentIndex].updateState(0);
	}
}
