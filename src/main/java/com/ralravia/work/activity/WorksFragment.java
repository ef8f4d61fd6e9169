/*
 * Shows a three-page pager of work lists and picks a teacher set or a student set of list
 * fragments from the role of the user held by ChatApplication. onActivityCreated calls initView,
 * which wires the pager and both rows of tab buttons and then calls changeFragments to build the
 * pages for the current role. onResume notices when the signed-in user has changed, clears the
 * shared WorkContent data and rebuilds the pages. It also reads one-shot flags in BimpConfig,
 * which are set elsewhere, to jump to a tab and reload every list from offset 0. Tab clicks and
 * pager swipes both keep the highlighted button and the currentIndex fields in step.
 */
package com.ralravia.work.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.utils.MyLog;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseFragment;
import com.ralravia.work.BimpConfig;
import com.ralravia.work.WorkContent;

import java.util.ArrayList;

public class WorksFragment extends BaseFragment{

	/**
	 * Copied into BimpConfig.maxSelectPhoto by onResume, depending on whether the user has one of
	 * the two staff roles.
	 */
	public static final int MAXPHOTO_TEACHER = 9;
	public static final int MAXPHOTO_STUDENT = 9;
	private MyFragmentPagerAdapter mAdapter;
	private ViewPager mViewPager;
	RelativeLayout rl_student;
	RelativeLayout rl_teacher;
	
	private ImageButton btn_new_work;
	/**
	 * Read once when the object is built, read again in onActivityCreated, and compared in
	 * onResume to detect a change of user.
	 */
	User user = ChatApplication.getInstance().getUser_2();
	private boolean[] updateFlag = new boolean[3];

	/**
	 * The adapter starts with this empty list; changeFragments later swaps in a role-specific list
	 * through setFragments.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	
	private Button[] mTabs_student;
	/**
	 * index_* is the tab just chosen, and currentIndex_* is the tab currently drawn as selected;
	 * both start at 1, the middle tab.
	 */
	private int index_student;
	public  int currentIndex_student = 1;
	
	private Button[] mTabs_teacher;
	private int index_teacher;
	public  int currentIndex_teacher = 1;
	
	WorksListFragment allWork;
	WorksListFragment newWork;
	WorksListFragment doneWork;
	
	TeacherWorksListFragment allPostWork;
	TeacherWorksListFragment unreadWork;
	TeacherWorksListFragment readedWork;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.work_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		MyLog.v("WorksFragment", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		user = ChatApplication.getInstance().getUser_2();
		initView();
	}

	@Override
	public void onResume(){
		MyLog.v("WorksFragment", "onResume");
		// True when a user signed in, signed out, or was replaced by one with a different id.
		if((user==null && ChatApplication.getInstance().getUser_2()!=null)
			||(user!=null && ChatApplication.getInstance().getUser_2()==null)
			||(user!=null && ChatApplication.getInstance().getUser_2()!=null  && user.getId() != ChatApplication.getInstance().getUser_2().getId())){
			user = ChatApplication.getInstance().getUser_2();

			// WorkContent holds the work lists shared by every list page, so it is emptied before
			// the pages are rebuilt for the new user.
			WorkContent.clearData();
			changeFragments();
		}
		
		if(user!=null){
			// The two staff role names get the teacher tab row and the new-work button; every
			// other user, and a null user, gets the student layout.
			if("教师".equals(user.getRole_name()) || "教研员".equals(user.getRole_name())){
				rl_student.setVisibility(View.GONE);
				rl_teacher.setVisibility(View.VISIBLE);
				btn_new_work.setVisibility(View.VISIBLE);
				BimpConfig.maxSelectPhoto = MAXPHOTO_TEACHER;
				
				// The flag is reset before it is acted on, so the jump to tab 0 and the reload
				// happen once for each time it is set. Pages whose listview is still null are
				// skipped.
				if(BimpConfig.postNew){
					BimpConfig.postNew = false;
					index_teacher = 0;
					mTabs_teacher[1].setSelected(false);
					mTabs_teacher[2].setSelected(false);
					mTabs_teacher[index_teacher].setSelected(true);
					currentIndex_teacher = index_teacher;
					mViewPager.setCurrentItem(currentIndex_teacher);
					
					if(allPostWork.listview!=null)
						allPostWork.getMicroList(0);
					if(unreadWork.listview!=null)
						unreadWork.getMicroList(0);
					if(readedWork.listview!=null)
						readedWork.getMicroList(0);
				}else if(BimpConfig.uploadWorkAnswer){
					BimpConfig.uploadWorkAnswer = false;
					if(allPostWork.listview!=null)
						allPostWork.getMicroList(0);
						if(unreadWork.listview!=null)
							unreadWork.getMicroList(0);
						if(readedWork.listview!=null)
							readedWork.getMicroList(0);
				}
			}else{
				rl_student.setVisibility(View.VISIBLE);
				rl_teacher.setVisibility(View.GONE);
				btn_new_work.setVisibility(View.GONE);
				BimpConfig.maxSelectPhoto = MAXPHOTO_STUDENT;
				
				// Jumps to tab 1 and reloads each list that has a view. A WorksListFragment whose
				// listview is still null runs getMicroList(0) from its own init, so it misses no
				// data.
				if(BimpConfig.uploadAnswer){
					BimpConfig.uploadAnswer = false;
					index_student = 1;
					mTabs_student[0].setSelected(false);
					mTabs_student[2].setSelected(false);
					mTabs_student[1].setSelected(true);
					currentIndex_student = index_student;
					mViewPager.setCurrentItem(currentIndex_student);
					if(allWork.listview!=null)
						allWork.getMicroList(0);
					if(newWork.listview!=null)
						newWork.getMicroList(0);
						if(doneWork.listview!=null)
							doneWork.getMicroList(0);
				}
				
				
			}
		}
		super.onResume();
		
	}
	
	@Override
	public void onDestroy() {
		// Clears the shared work data so a later instance does not start with stale lists.
		WorkContent.clearData();
		super.onDestroy();
	}

	/**
	 * Needs getView(), so it may only run once the view exists, which is why onActivityCreated
	 * calls it.
	 */
	private void initView() {
		rl_student = (RelativeLayout) getView().findViewById(R.id.student_work_fragment);
		rl_teacher = (RelativeLayout) getView().findViewById(R.id.teacher_work_fragment);
		mViewPager = (ViewPager) getView().findViewById(R.id.vp);
		mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),mFragments);
		mViewPager.setAdapter(mAdapter);
		// With three pages, a limit of 2 keeps every page alive, so off-screen lists still exist
		// when onResume refreshes them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Swipes update whichever tab row the role shows; nothing changes when the page is
				// already current.
				if(user!=null && ("教师".equals(user.getRole_name()) || "教研员".equals(user.getRole_name()))){
					if(currentIndex_teacher != arg0){
						mTabs_teacher[currentIndex_teacher].setSelected(false);
						mTabs_teacher[arg0].setSelected(true);
						currentIndex_teacher = arg0;
					}
				}else{
					if(currentIndex_student != arg0){
						mTabs_student[currentIndex_student].setSelected(false);
						mTabs_student[arg0].setSelected(true);
						currentIndex_student = arg0;
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		mTabs_student = new Button[3];
		mTabs_student[0] = (Button) getView().findViewById(R.id.btn_allwork);
		mTabs_student[1] = (Button) getView().findViewById(R.id.btn_undowork);
		mTabs_student[2] = (Button) getView().findViewById(R.id.btn_donework);
		mTabs_student[0].setSelected(false);
		mTabs_student[1].setSelected(true);
		mTabs_student[2].setSelected(false);
		index_student = 1;
		currentIndex_student = 1;
		
		mTabs_student[0].setOnClickListener(clickListener_student);
		mTabs_student[1].setOnClickListener(clickListener_student);
		mTabs_student[2].setOnClickListener(clickListener_student);
		
		mTabs_teacher = new Button[3];
		mTabs_teacher[0] = (Button) getView().findViewById(R.id.btn_all);
		mTabs_teacher[1] = (Button) getView().findViewById(R.id.btn_unread);
		mTabs_teacher[2] = (Button) getView().findViewById(R.id.btn_read);
		mTabs_teacher[0].setSelected(false);
		mTabs_teacher[1].setSelected(true);
		mTabs_teacher[2].setSelected(false);
		index_teacher = 1;
		currentIndex_teacher = 1;
		
		mTabs_teacher[0].setOnClickListener(tabClickListener);
		mTabs_teacher[1].setOnClickListener(tabClickListener);
		mTabs_teacher[2].setOnClickListener(tabClickListener);
		
		btn_new_work = (ImageButton) getView().findViewById(R.id.btn_new_work);
		btn_new_work.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TeacherPublishWorkActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		// Runs last because it relies on mAdapter, mViewPager and both tab arrays being set.
		changeFragments();
	}

	/**
	 * Builds the all, unfinished and finished lists as types 0, 1 and 2, then resets the pager and
	 * buttons to tab 1.
	 */
	private void initStudent() {
		allWork = new WorksListFragment(0);
		newWork = new WorksListFragment(1);
		doneWork = new WorksListFragment(2);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(allWork);
		fragments.add(newWork);
		fragments.add(doneWork);
		mAdapter.setFragments(fragments);
					
		mTabs_student[0].setSelected(false);
		mTabs_student[1].setSelected(true);
		mTabs_student[2].setSelected(false);
		index_student = 1;
		currentIndex_student = 1;
		mViewPager.setCurrentItem(currentIndex_student);
	}
	
	private void initTeacher() {
		allPostWork = new TeacherWorksListFragment(0);
		unreadWork = new TeacherWorksListFragment(1);
		readedWork = new TeacherWorksListFragment(2);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(allPostWork);
		fragments.add(unreadWork);
		fragments.add(readedWork);
		mAdapter.setFragments(fragments);
					
		mTabs_teacher[0].setSelected(false);
		mTabs_teacher[1].setSelected(true);
		mTabs_teacher[2].setSelected(false);
		index_teacher = 1;
		currentIndex_teacher = 1;
		mViewPager.setCurrentItem(currentIndex_teacher);
	}
	
	/**
	 * Does nothing until initView has set mViewPager.
	 */
	public void changeFragments() {
		MyLog.v("WorksFragment", "changeFragments");
		if(mViewPager!=null){
			if(user!=null && ("教师".equals(user.getRole_name()) || "教研员".equals(user.getRole_name()))){
				initTeacher();
			}else{
				initStudent();
			}
		}
	}
	
	/**
	 * An unknown id leaves index_student unchanged, so the current tab is simply selected again.
	 */
	View.OnClickListener clickListener_student = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_allwork:
				index_student = 0;
				break;
			case R.id.btn_undowork:
				index_student = 1;
				break;
			case R.id.btn_donework:
				index_student = 2;
				break;

			default:
				break;
			}
			// Deselects before selecting, so a click on the current tab leaves it selected.
			mTabs_student[currentIndex_student].setSelected(false);
			// 把当前tab设为选中状态
			mTabs_student[index_student].setSelected(true);
			currentIndex_student = index_student;
			mViewPager.setCurrentItem(currentIndex_student);
		}
	};

	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_all:
				index_teacher = 0;
				break;
			case R.id.btn_unread:
				index_teacher = 1;
				break;
			case R.id.btn_read:
				index_teacher = 2;
				break;

			default:
				break;
			}
			mTabs_teacher[currentIndex_teacher].setSelected(false);
			// 把当前tab设为选中状态
			mTabs_teacher[index_teacher].setSelected(true);
			currentIndex_teacher = index_teacher;
			mViewPager.setCurrentItem(currentIndex_teacher);
		}
	};
	
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		FragmentManager fm;
		private ArrayList<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			this.fm = fm;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
			// which setFragments needs when it swaps the whole list.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
		/**
		 * Removes the old fragments and runs the transaction at once. Otherwise
		 * FragmentPagerAdapter would find the old fragments under its position tags and reattach
		 * them instead of calling getItem for the new ones.
		 */
		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f:this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}
	}

}
