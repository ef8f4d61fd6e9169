/*
 * Hosts two MyPhotosFragment pages in a ViewPager, list type 1 for the user's own album and 2 for
 * collections, with two tab layouts above it. Tapping a tab marks it selected and moves the pager.
 * Swiping fires onPageSelected, which sets the same selection, so the tabs follow the current page
 * either way.
 */
package com.ralravia.friends.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.chat.domain.User;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoActivity extends BaseActivity {

	private static String TAG = "MyPhotoActivity";
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private LinearLayout tab_myphoto, tab_collect;

	User user;
	MyPhotosFragment myphotosFragment;
	MyPhotosFragment collectsFragment;

	private List<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity_myphoto);

		// Must come before the listener is set, because initView assigns mViewPager.
		initView();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only pages 0 and 1 exist, since mFragments holds two fragments.
				switch (position) {
				case 0:
					tab_myphoto.setSelected(true);
					tab_collect.setSelected(false);
					break;
				case 1:
					tab_myphoto.setSelected(false);
					tab_collect.setSelected(true);
					break;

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

	public void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vp);
		tab_myphoto = (LinearLayout) findViewById(R.id.tab_myphoto);
		tab_collect = (LinearLayout) findViewById(R.id.tab_collect);

		tab_myphoto.setSelected(true);
		tab_collect.setSelected(false);

		tab_myphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab_myphoto.setSelected(true);
				tab_collect.setSelected(false);
				mViewPager.setCurrentItem(0);
			}
		});

		tab_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab_myphoto.setSelected(false);
				tab_collect.setSelected(true);
				mViewPager.setCurrentItem(1);
			}
		});

		// 1: 我的相册, 2: 收藏
		myphotosFragment = new MyPhotosFragment(1);
		collectsFragment = new MyPhotosFragment(2);

		mFragments.add(myphotosFragment);
		mFragments.add(collectsFragment);

		// Hands back the fragment instances held in mFragments rather than creating new ones.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
	}

}
