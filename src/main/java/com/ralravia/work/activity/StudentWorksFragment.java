/*
 * Shows a student three tabs (all, undone and done works) as a ViewPager of three
 * WorksListFragment pages, each built with one WorkContent group constant. Tab button clicks and
 * page swipes both keep currentIndex and the buttons' selected state in step. On resume it sets
 * the shared photo limit and, when BimpConfig.uploadWorkAnswer is set, jumps to the undone tab. On
 * destroy it empties the shared WorkContent caches.
 */
package com.ralravia.work.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseFragment;
import com.ralravia.work.BimpConfig;
import com.ralravia.work.WorkContent;

import java.util.ArrayList;
import java.util.List;

public class StudentWorksFragment extends BaseFragment {
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Tab buttons are indexed like the pages (0 all, 1 undone, 2 done) and are created in
	 * initView, so onResume and both listeners rely on initView having run.
	 */
	private Button mTabs[];
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private int index;
	/**
	 * Photo selection limit written into the shared BimpConfig on every resume.
	 */
	public static final int MAXPHOTO = 9;
	User user = ChatApplication.getInstance().getUser_2();

	/**
	 * Index of the selected tab and page; it starts at the undone tab (1).
	 */
	public int currentIndex = 1;
	WorksListFragment allWork, newWork, doneWork;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.work_student_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before the listener is set, because mViewPager is only assigned there.
		initView();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swipes update the buttons here; a click sets currentIndex before calling
				// setCurrentItem, so this check then finds the two equal and skips.
				if (currentIndex != position) {
					mTabs[currentIndex].setSelected(false);
					mTabs[position].setSelected(true);
					currentIndex = position;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onResume() {
		BimpConfig.maxSelectPhoto = MAXPHOTO;
		// The flag is one-shot: it is cleared before switching, so later resumes keep whichever
		// tab the user chose.
		if (BimpConfig.uploadWorkAnswer) {
			BimpConfig.uploadWorkAnswer = false;
			index = 1;
			mTabs[currentIndex].setSelected(false);
			mTabs[index].setSelected(true);
			currentIndex = index;
			mViewPager.setCurrentItem(currentIndex);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Clears the static caches the list pages read from, so a later instance starts without
		// stale works.
		WorkContent.clearData();
		super.onDestroy();
	}

	private void initView() {
		mViewPager = (ViewPager) getView().findViewById(R.id.vp);
		mTabs = new Button[3];
		mTabs[0] = (Button) getView().findViewById(R.id.btn_allwork);
		mTabs[1] = (Button) getView().findViewById(R.id.btn_undowork);
		mTabs[2] = (Button) getView().findViewById(R.id.btn_donework);
		mTabs[0].setSelected(false);
		mTabs[1].setSelected(true);
		mTabs[2].setSelected(false);

		currentIndex = 1;
		mTabs[0].setOnClickListener(clickListener);
		mTabs[1].setOnClickListener(clickListener);
		mTabs[2].setOnClickListener(clickListener);
		// Each page shows one WorkContent group, chosen by the constant passed in.
		allWork = new WorksListFragment(WorkContent.WORK_ALL);
		newWork = new WorksListFragment(WorkContent.WORK_NEW);
		doneWork = new WorksListFragment(WorkContent.WORK_DONE);
		mFragments.add(allWork);
		mFragments.add(newWork);
		mFragments.add(doneWork);

		// The child fragment manager scopes the pages to this fragment; pages come straight from
		// mFragments in order.
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(currentIndex);
		// A limit of 2 keeps both neighbours of the middle page alive, so all three list pages
		// stay created.
		mViewPager.setOffscreenPageLimit(2);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An unknown id leaves index at its previous value, so the click reselects that tab.
			switch (v.getId()) {
			case R.id.btn_allwork:
				index = 0;
				break;
			case R.id.btn_undowork:
				index = 1;
				break;
			case R.id.btn_donework:
				index = 2;
				break;
			default:
				break;
			}
			mTabs[currentIndex].setSelected(false);
			mTabs[index].setSelected(true);
			currentIndex = index;
			mViewPager.setCurrentItem(currentIndex);
		}
	};

}
