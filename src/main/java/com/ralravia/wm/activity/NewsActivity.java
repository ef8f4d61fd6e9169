/*
 * Hosts two news tabs, each backed by one fragment, and swaps them inside a single container.
 * initWidget reads from_xiaoyuan from the intent, renames the second tab to match it and, when it
 * is 1 and the user has both a school id and a unit name, uses the unit name as the title; both
 * fragments get that flag along with their own number. Only the first fragment is added at start.
 * onClick hides the shown fragment, adds the chosen one the first time it is picked and then shows
 * it, while currentIndex tracks which tab and fragment are visible.
 */
package com.ralravia.wm.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.wm.R;

/**
 * 新闻页面
 */
public class NewsActivity extends FragmentActivity implements View.OnClickListener{
	private static String TAG="NewsActivity";
	User user;
	private int index;
	private TextView tvtitle;//顶部标题
	private TextView tvrewen;//热文
	private int currentIndex=0;
	private Fragment[] fragments;
	private RelativeLayout[] tabs;
	NewsZixunFragment zixunFragment;
	NewsRewenFragment rewenFragment;
	
	private int from_xiaoyuan=0;//0为school进入,1为校园进入
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 不恢复旧的Fragment,下面会按当前参数重新创建
		super.onCreate(null);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_news);
		initWidget();
	}
	private void initWidget(){
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		tvrewen = (TextView) findViewById(R.id.tvrewen);
		from_xiaoyuan = getIntent().getIntExtra("from_xiaoyuan", 0);
		if(from_xiaoyuan ==1){
			tvrewen.setText("风采");
			 user = ChatApplication.getInstance().getUser_2();
			if(user!=null){
				if(user.getSchool_id()!=null&&user.getUnit_name()!=null)
					tvtitle.setText(user.getUnit_name());
			}
		}else{
			tvrewen.setText("热文");
		}
		
		tabs = new RelativeLayout[2];
		tabs[0] = (RelativeLayout) findViewById(R.id.tab_zixun);//资讯
		tabs[1] = (RelativeLayout) findViewById(R.id.tab_rewen);//热文
		// The first tab starts selected to match the fragment added at the end of this method.
		tabs[0].setSelected(true);
		tabs[1].setSelected(false);
		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);
		
		zixunFragment = new NewsZixunFragment(6,from_xiaoyuan);
		rewenFragment = new NewsRewenFragment(5,from_xiaoyuan);
		fragments = new Fragment[] { zixunFragment, rewenFragment };
		// Only the first fragment is added now; the second is added the first time its tab is
		// tapped.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, zixunFragment).commit();
	}

	public void back(View view){
		finish();
	}
	@Override
	public void onClick(View v) {
		// An id outside the two tabs leaves index unchanged, so no switch happens.
		switch (v.getId()) {
		case R.id.tab_zixun:// 资讯
			index = 0;
			break;
		case R.id.tab_rewen:// 热文
			index = 1;
			break;
		}

		// Tapping the tab that is already shown does nothing.
		if (currentIndex != index) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.hide(fragments[currentIndex]);
			// Adding a fragment that is already added would throw, so each one is added once and
			// after that only hidden and shown.
			if (!fragments[index].isAdded()) {
				ft.add(R.id.fragment_container, fragments[index]);
			}

			ft.show(fragments[index]);
			ft.commit();
			tabs[currentIndex].setSelected(false);
			tabs[index].setSelected(true);
			currentIndex = index;
		}
	}
}
