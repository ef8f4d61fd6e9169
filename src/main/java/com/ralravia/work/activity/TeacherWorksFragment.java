package com.ralravia.work.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseFragment;
import com.ralravia.work.BimpConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师作业列表主页面
 * 
 */
public class TeacherWorksFragment extends BaseFragment {
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private Button[] mTabs;
    public int currentIndex = 1;// 当前页面索引（默认未读）
    private int index;// 即将打开的页面索引
    TeacherWorksListFragment allWork, unreadWork, readedWork;
    private ImageButton btn_new_work;
    public static final int MAXPHOTO = 9;
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.teacher_work_fragment, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        initView();
    //页面滑动监听方法
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                if (currentIndex == arg0) {
                }
                else{
                    mTabs[currentIndex].setSelected(false);
                    mTabs[arg0].setSelected(true);
                    currentIndex = arg0;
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
        if (BimpConfig.postNew) {

            BimpConfig.postNew = false;
            index=0;
          //跳转到全部作业页面
            mTabs[currentIndex].setSelected(false);
            mTabs[index].setSelected(true);
            currentIndex = index;
            mViewPager.setCurrentItem(currentIndex);
            if(allWork.listview!=null)
                allWork.getMicroList(0);
            if(unreadWork.listview!=null)
                unreadWork.getMicroList(0);
            if(readedWork.listview!=null)
                readedWork.getMicroList(0);
        }
        super.onResume();
    }
  
    private void initView() {
        
        mViewPager = (ViewPager) getView().findViewById(R.id.vp);
      
        mTabs = new Button[3];
        mTabs[0] = (Button) getView().findViewById(R.id.btn_all);
        mTabs[1] = (Button) getView().findViewById(R.id.btn_unread);
        mTabs[2] = (Button) getView().findViewById(R.id.btn_read);
        mTabs[0].setSelected(false);
        mTabs[1].setSelected(true);
        mTabs[2].setSelected(false);
        currentIndex = 1;
        // 关联TAB选择事件
        mTabs[0].setOnClickListener(tabClickListener);
        mTabs[1].setOnClickListener(tabClickListener);
        mTabs[2].setOnClickListener(tabClickListener);

        // 装入列表
        allWork = new TeacherWorksListFragment(0);
        unreadWork = new TeacherWorksListFragment(1);
        readedWork = new TeacherWorksListFragment(2);
       // 添加到控制器
        mFragments.add(allWork);
        mFragments.add(unreadWork);
        mFragments.add(readedWork);
      
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {

                return mFragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
           
                return mFragments.get(arg0);
            }
        };
        // 绑定控制器
        
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(currentIndex);
        mViewPager.setOffscreenPageLimit(2);
        
        btn_new_work = (ImageButton) getView().findViewById(R.id.btn_new_work);
        btn_new_work.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 跳转到 填写作业信息页面
                Intent intent = new Intent(getActivity(),TeacherPublishWorkActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	switch (v.getId()) {
            case R.id.btn_all:
                index = 0;
                break;
            case R.id.btn_unread:
                index = 1;
                break;
            case R.id.btn_read:
                index = 2;
                break;
            }
          mTabs[currentIndex].setSelected(false);
            mTabs[index].setSelected(true);
            currentIndex = index;
            mViewPager.setCurrentItem(currentIndex);
        }
    };
}
