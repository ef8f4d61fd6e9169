/*
 * Builds a screen with an ad slideshow on top and a content area that swaps among twelve child
 * fragments, grouped as school items and province, city and district education-bureau items.
 * onActivityCreated reads the logged-in user and derives a region level from which area codes are
 * filled. initWidget then wires the views, builds the fragment table and adds one starting child.
 * onClick turns tab, module and region clicks into a target index and swaps children with
 * hide/show, adding each one on first use. getAdDomains fetches slideshow data asynchronously, and
 * the lifecycle methods start, stop and release slideshow playback while onResume re-reads the
 * user.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.videotopic.activity.SchoolVideoFragment;
import com.ralravia.widget.AdDomain;
import com.ralravia.widget.SlideShowView_School;
import com.ralravia.wm.JZXXHttpURL;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves the school and bureau tabs, the three content tabs and the three region
 * buttons, dispatched by view id.
 */
public class SchoolFragment extends BackHandledFragment implements View.OnClickListener{

	private static String TAG = "SchoolFragment";

	private LinearLayout ll_title_top;  //顶部的头
	private TextView tvtitle;  //学校名字
	private ImageView search;      //搜索图标
	private ScrollView scrollView;

	private ArrayList<AdDomain> ads;
	private SlideShowView_School slideshowView;

	/**
	 * Position in fragments of the child now shown; onClick hides this one before showing the new
	 * target.
	 */
	private int currentIndex = 0;
	/**
	 * Target position worked out by onClick; when it equals currentIndex no transaction runs.
	 */
	private int index;
	private LinearLayout ll_ssq;
	private int flag_XorJ = 0;		//0为校园风采模块;1为教育局选项卡模块
	private int flag_SSQ = 1;		//1为省;2为市;3为区
	/**
	 * Only its parity is read: a tab_jiaoyujv click shows the region row when it is even, hides it
	 * when odd, then increments it; every other click that closes the row resets it to 0.
	 */
	private int flag_switch = 0;		//0:收缩;1:展开
	private int flag_tab = 1;		//当前选中的选项卡：1、2、3

	private RelativeLayout tab_school,tab_jiaoyujv;
	private RelativeLayout rl_sheng,rl_shi,rl_qu;
	/**
	 * Twelve slots parallel to fragments, but only three distinct views fill them: slot i holds
	 * tab01, tab02 or tab03 according to i mod 3.
	 */
	private RelativeLayout[] tabs;
	private TextView tv_01,tv_02,tv_03, tv_04, tv_05;
	private TextView[] tvs;

	private String[] titles;

	/**
	 * Twelve children in groups of three: 0–2 school, 3–5 province, 6–8 city, 9–11 district;
	 * inside a group the position is flag_tab minus one.
	 */
	private Fragment[] fragments;

	private List<Fragment> list = new ArrayList<Fragment>();
	private EducationVideoFragment jyj_sheng_kechengFragment;
	SchoolFengCaiFragment fengcaiFragment;
	SchoolNewsFragment newsFragment;
	SchoolVideoFragment vedioFragment;


	/**
	 * Raw screen coordinates saved on ACTION_DOWN and compared with each ACTION_MOVE.
	 */
	private int lastX, lastY;

	User user;
	private int userType;

	private HorizontalScrollView hzScrollView;
	private ViewPager viewPager;
	private LinearLayout llContainer;

	private String provinceCode;
	private String cityCode;
	private String districtCode;
	/**
	 * Keeps its previous value, 0 at first, when no area code is present, and then no region-row
	 * visibility is changed.
	 */
	private int flag_region;// 1代表省级，2代表市级和直辖市，3代表区

	SchoolChildFragment schoolChildFragment02, schoolChildFragment03, schoolChildFragment04, schoolChildFragment05,
			        schoolChildFragment07, schoolChildFragment08, schoolChildFragment09, schoolChildFragment10, schoolChildFragment11, schoolChildFragment12,
			        schoolChildFragment_qg, schoolChildFragment_qt, schoolChildFragment_shig, schoolChildFragment_shit, schoolChildFragment_sg, schoolChildFragment_st;
	SchoolVideoFragment schoolChildFragment06;

	EducationVideoFragment educationVideoFragment01,educationVideoFragment02,educationVideoFragment03;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_school, container, false);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		user = ChatApplication.getInstance().getUser_2();
		if(user != null){
			userType = user.getUsertype();
			
			provinceCode = user.getProvince_code();
			cityCode = user.getCity_code();
			districtCode = user.getDistrict_code();
			// Picks the most specific filled code, so an empty districtCode with a non-empty
			// cityCode gives 2; a null provinceCode with no other code leaves flag_region as it
			// was.
			if (districtCode != null && districtCode.length() > 0) {//代表是区级用户
				flag_region = 3;
			} else if (cityCode != null && cityCode.length() > 0) {//代表是市级用户
				flag_region = 2;
			} else if (provinceCode != null) {//代表是省级用户
				flag_region = 1;
			}
			Log.e("AAA", "省市区--provinceCode--"+provinceCode+"--cityCode--"+cityCode+"--districtCode--"+districtCode+"--flag_region--"+flag_region);
		}
		// After recreation the child manager brings back its old children; removing them first
		// keeps the copies re-added by initWidget from being stacked over them in the same
		// container.
		if (savedInstanceState != null) {
			FragmentTransaction restoredFt = getChildFragmentManager().beginTransaction();
			List<Fragment> restored = getChildFragmentManager().getFragments();
			if (restored != null) {
				for (Fragment f : restored) {
					if (f != null) {
						restoredFt.remove(f);
					}
				}
			}
			restoredFt.commit();
		}
		// Must run after flag_region and userType are set, since initWidget picks the region
		// buttons and the starting child from them.
		initWidget();
		getAdDomains();
	}

	private void initWidget(){
		ll_title_top = (LinearLayout) getView().findViewById(R.id.ll_message_title_top);
		// The title bar is hidden only for userType 2 and shown for any other value.
		if (userType == 2) {
			ll_title_top.setVisibility(View.GONE);
		} else {
			ll_title_top.setVisibility(View.VISIBLE);
		}


		tvtitle = (TextView) getView().findViewById(R.id.tv_title);
		search = (ImageView) getView().findViewById(R.id.search);

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				getActivity().startActivity(intent);
			}
		});


		slideshowView = (SlideShowView_School) getView().findViewById(R.id.slideshowView_school);
		slideshowView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//通知父视图不要拦截这个滑动事件.
				slideshowView.getParent().requestDisallowInterceptTouchEvent(true);
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = x;
					lastY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					int dy = y - lastY;
					int dx = x - lastX;
					// A move counts as vertical only when dy exceeds ten times dx, e.g. dx 3 and
					// dy 40 gives 30 < 40, so the scroll view may take over; dx 5 and dy 40 keeps
					// the gesture.
					if (Math.abs(dx) * 10 < Math.abs(dy)) {
						slideshowView.getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						slideshowView.getParent().requestDisallowInterceptTouchEvent(true);
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the slideshow still handles its
				// own swipes.
				return false;
			}
		});

		tv_01 = (TextView) getView().findViewById(R.id.tv01);
		tv_02 = (TextView) getView().findViewById(R.id.tv02);
		tv_03 = (TextView) getView().findViewById(R.id.tv03);
		tv_04 = (TextView) getView().findViewById(R.id.tv04);
		tv_05 = (TextView) getView().findViewById(R.id.tv05);

		ll_ssq = (LinearLayout) getView().findViewById(R.id.ll_ssq);

		rl_sheng = (RelativeLayout) getView().findViewById(R.id.tab_jiaoyujv_sheng);
		rl_shi = (RelativeLayout) getView().findViewById(R.id.tab_jiaoyujv_shi);
		rl_qu = (RelativeLayout) getView().findViewById(R.id.tab_jiaoyujv_qu);

		tab_school = (RelativeLayout) getView().findViewById(R.id.tab_school);
		tab_jiaoyujv = (RelativeLayout) getView().findViewById(R.id.tab_jiaoyujv);


		// Level 3 shows all three region buttons, 2 shows province and city, 1 only province.
		if (flag_region == 3) {
			rl_sheng.setVisibility(View.VISIBLE);
			rl_shi.setVisibility(View.VISIBLE);
			rl_qu.setVisibility(View.VISIBLE);
		} else if (flag_region == 2) {
			rl_sheng.setVisibility(View.VISIBLE);
			rl_shi.setVisibility(View.VISIBLE);
			rl_qu.setVisibility(View.GONE);
		} else if (flag_region == 1) {
			rl_sheng.setVisibility(View.VISIBLE);
			rl_shi.setVisibility(View.GONE);
			rl_qu.setVisibility(View.GONE);
		}


		if (userType == 2) {
			tv_01.setText("政策");
			tv_02.setText("资讯");
			tv_03.setText("课程");
		}
        tab_school.setSelected(true);

		tab_school.setOnClickListener(this);
		tab_jiaoyujv.setOnClickListener(this);
		rl_sheng.setOnClickListener(this);
		rl_shi.setOnClickListener(this);
		rl_qu.setOnClickListener(this);

		tabs = new RelativeLayout[12];
		tabs[0] = (RelativeLayout) getView().findViewById(R.id.tab01);
		tabs[1] = (RelativeLayout) getView().findViewById(R.id.tab02);
		tabs[2] = (RelativeLayout) getView().findViewById(R.id.tab03);
		tabs[3] = (RelativeLayout) getView().findViewById(R.id.tab01);
		tabs[4] = (RelativeLayout) getView().findViewById(R.id.tab02);
		tabs[5] = (RelativeLayout) getView().findViewById(R.id.tab03);
		tabs[6] = (RelativeLayout) getView().findViewById(R.id.tab01);
		tabs[7] = (RelativeLayout) getView().findViewById(R.id.tab02);
		tabs[8] = (RelativeLayout) getView().findViewById(R.id.tab03);
		tabs[9] = (RelativeLayout) getView().findViewById(R.id.tab01);
		tabs[10] = (RelativeLayout) getView().findViewById(R.id.tab02);
		tabs[11] = (RelativeLayout) getView().findViewById(R.id.tab03);

		// Slots 0–2 cover the three distinct views, so this selects tab01 and clears the other
		// two.
		tabs[0].setSelected(true);
		tabs[1].setSelected(false);
		tabs[2].setSelected(false);

		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);
		tabs[2].setOnClickListener(this);
		tabs[3].setOnClickListener(this);
		tabs[4].setOnClickListener(this);
		tabs[5].setOnClickListener(this);
		tabs[6].setOnClickListener(this);
		tabs[7].setOnClickListener(this);
		tabs[8].setOnClickListener(this);
		tabs[9].setOnClickListener(this);
		tabs[10].setOnClickListener(this);
		tabs[11].setOnClickListener(this);

		// The array needs at least 20 entries, since indices 0 to 19 are read below.
		titles = getResources().getStringArray(R.array.titles);

		schoolChildFragment02 = new SchoolChildFragment(2, titles[0]);
		schoolChildFragment03 = new SchoolChildFragment(3, titles[1]);
		schoolChildFragment04 = new SchoolChildFragment(4, titles[2]);
		schoolChildFragment05 = new SchoolChildFragment(5, titles[3]);
		schoolChildFragment06 = new SchoolVideoFragment(titles[4]);
		schoolChildFragment_st = new SchoolChildFragment(13, titles[5]);
		schoolChildFragment_sg = new SchoolChildFragment(14, titles[6]);
		schoolChildFragment07 = new SchoolChildFragment(7, titles[7]);
		schoolChildFragment08 = new SchoolChildFragment(8, titles[8]);
		educationVideoFragment01 = new EducationVideoFragment(1, titles[9]);
		schoolChildFragment_shit = new SchoolChildFragment(15, titles[10]);
		schoolChildFragment_shig = new SchoolChildFragment(16, titles[11]);
		schoolChildFragment09 = new SchoolChildFragment(9, titles[12]);
		schoolChildFragment10 = new SchoolChildFragment(10, titles[13]);
		educationVideoFragment02 = new EducationVideoFragment(2, titles[14]);
		schoolChildFragment_qt = new SchoolChildFragment(17, titles[15]);
		schoolChildFragment_qg = new SchoolChildFragment(18, titles[16]);
		schoolChildFragment11 = new SchoolChildFragment(11, titles[17]);
		schoolChildFragment12 = new SchoolChildFragment(12, titles[18]);
		educationVideoFragment03 = new EducationVideoFragment(3, titles[19]);
		

		fengcaiFragment = new SchoolFengCaiFragment();
		newsFragment = new SchoolNewsFragment();
		// Only these twelve children can be reached through onClick; the others created above are
		// not part of the table.
		fragments = new Fragment[] { fengcaiFragment,  newsFragment,
				schoolChildFragment06, schoolChildFragment08,schoolChildFragment07, educationVideoFragment01, 
				schoolChildFragment10,  schoolChildFragment09,educationVideoFragment02, 
				schoolChildFragment12,  schoolChildFragment11,educationVideoFragment03 };

		// userType 1 starts on fragments[0] with currentIndex left at 0; any type other than 1 or
		// 2 adds no starting child.
		if(userType == 1){
			getChildFragmentManager().beginTransaction()
					.add(R.id.fragment_container, fragments[0]).commit();
		}else if(userType == 2){
			if (flag_region == 1) { //省级


				getChildFragmentManager().beginTransaction()
						.add(R.id.fragment_container, schoolChildFragment08).commit();
				// currentIndex must match the child just added so that the first switch in onClick
				// hides it.
				currentIndex = 3;
			} else if (flag_region == 2) {//市级

				getChildFragmentManager().beginTransaction()
						.add(R.id.fragment_container, schoolChildFragment10).commit();
				currentIndex = 6;
			} else if (flag_region == 3) {//区级
				getChildFragmentManager().beginTransaction()
						.add(R.id.fragment_container, schoolChildFragment12).commit();
				currentIndex = 9;
			}
		}


	}
	private void getAdDomains(){
		ads = new ArrayList<AdDomain>();
		String path = JZXXHttpURL.HOSTURL;
		// Only a type-1 user with a known user gets the school-specific list, filtered by unit_id;
		// everyone else gets the general list.
		if(user != null && userType == 1){
			path += JZXXHttpURL.SLIDER_SCHOOL + "?unit_id="+user.getUnit_id();
		}else{
			path += JZXXHttpURL.SLIDER_LIST;
		}
		Log.e(TAG, "getAdDomains: 校园轮播图片接口："+ path);
		new AsynHttp(new HttpTask(path,null){
			ArrayList<AdDomain> datas;

			@Override
			public void onSuccess(String response) {
				// An empty response leaves datas null, so onFinished changes nothing.
				if (!TextUtils.isEmpty(response)) {
					datas = FastjsonUtil.json2list(response,AdDomain.class);
				}
			}
			@Override
			public void onFinished() {
				// A failed or empty load keeps whatever the slideshow already shows.
				if (datas != null && datas.size()>0) {
					ads.clear();
					// Playback stops before ads is refilled and restarts only after setDatas has
					// the new list.
					slideshowView.stopPlay();
					ads.addAll(datas);
					slideshowView.setVisibility(View.VISIBLE);
					slideshowView.setDatas(ads);
					slideshowView.startPlay();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.tab_school:
				// Returning to the school module closes the region row and resets its toggle.
				flag_XorJ = 0;
				flag_switch = 0;
				ll_ssq.setVisibility(View.GONE);

				tv_01.setText("风采");
				tv_02.setText("资讯");
				tv_03.setText("课程");

				tab_school.setSelected(true);
				tab_jiaoyujv.setSelected(false);

				// The last content tab chosen is kept, so 1, 2 or 3 maps to 0, 1 or 2.
				if (flag_tab == 1) {
					index = 0;
				} else if (flag_tab == 2) {
					index = 1;
				} else if (flag_tab == 3) {
					index = 2;
				}

				break;

			case R.id.tab_jiaoyujv:
				flag_XorJ = 1;
				// This click only toggles the region row and relabels the tabs; it sets no new
				// index.
				if ((flag_switch)%2==0) {
					ll_ssq.setVisibility(View.VISIBLE);
				} else {
					ll_ssq.setVisibility(View.GONE);
				}
				tv_01.setText("政策");
				tv_02.setText("资讯");
				tv_03.setText("课程");

				tab_school.setSelected(false);
				tab_jiaoyujv.setSelected(true);

				flag_switch++;
				break;
			case R.id.tab01:
				// Without the userType override, e.g. bureau module with flag_SSQ 2 gives index 6.
				if (flag_XorJ == 0) 							//校园风采模块
					index = 0;
				else if (flag_SSQ == 1) 						//省级
					index = 3;
				else if (flag_SSQ == 2)							//市级
					index = 6;
				else if (flag_SSQ == 3)							//区级
					index = 9;

				// For userType 2 the group is fixed by the user's own region, whatever region
				// button was last chosen.
				if (userType == 2) {
					if (flag_region == 1) { //省级
						index = 3;
					} else if (flag_region == 2) {//市级
						index = 6;
					} else if (flag_region == 3) {//区级
						index = 9;
					}
				}

				// Picking a content tab closes the region row and resets its toggle so the next
				// bureau click opens it.
				flag_switch = 0;
				ll_ssq.setVisibility(View.GONE);
				flag_tab = 1;
				break;
			case R.id.tab02:
				if (flag_XorJ == 0) 							//校园风采模块
					index = 1;
				else if (flag_SSQ == 1) 						//省级
					index = 4;
				else if (flag_SSQ == 2) 						//市级
					index = 7;
				else if (flag_SSQ == 3) 						//区级
					index = 10;
				if (userType == 2) {
					if (flag_region == 1) { //省级
						index = 4;
					} else if (flag_region == 2) {//市级
						index = 7;
					} else if (flag_region == 3) {//区级
						index = 10;
					}
				}

				flag_switch = 0;
				ll_ssq.setVisibility(View.GONE);
				flag_tab = 2;
				break;
			case R.id.tab03:
				if (flag_XorJ == 0) 							//校园风采模块
					index = 2;
				else if (flag_SSQ == 1) 						//省级
					index = 5;
				else if (flag_SSQ == 2) 						//市级
					index = 8;
				else if (flag_SSQ == 3) 						//区级
					index = 11;
				if (userType == 2) {
					if (flag_region == 1) { //省级
						index = 5;
					} else if (flag_region == 2) {//市级
						index = 8;
					} else if (flag_region == 3) {//区级
						index = 11;
					}
				}

				flag_switch = 0;
				ll_ssq.setVisibility(View.GONE);
				flag_tab = 3;
				break;
			case R.id.tab_jiaoyujv_sheng:
				flag_switch = 0;

				rl_sheng.setSelected(true);
				rl_shi.setSelected(false);
				rl_qu.setSelected(false);
				ll_ssq.setVisibility(View.GONE);
				flag_SSQ = 1;
				// The region picks the group and flag_tab the place in it, e.g. province with
				// flag_tab 2 gives 4.
				if (flag_tab == 1) {
					index = 3;
				} else if (flag_tab == 2) {
					index = 4;
				}
				else if (flag_tab == 3) {
					index = 5;
				}
				break;
			case R.id.tab_jiaoyujv_shi:
				flag_switch = 0;

				rl_sheng.setSelected(false);
				rl_shi.setSelected(true);
				rl_qu.setSelected(false);
				ll_ssq.setVisibility(View.GONE);
				flag_SSQ = 2;
				if (flag_tab == 1) {
					index = 6;
				} else if (flag_tab == 2) {
					index = 7;
				}
				else if (flag_tab == 3) {
					index = 8;
				}
				break;
			case R.id.tab_jiaoyujv_qu:
				flag_switch = 0;

				rl_sheng.setSelected(false);
				rl_shi.setSelected(false);
				rl_qu.setSelected(true);
				ll_ssq.setVisibility(View.GONE);
				flag_SSQ = 3;
				if (flag_tab == 1) {
					index = 9;
				} else if (flag_tab == 2) {
					index = 10;
				}
				else if (flag_tab == 3) {
					index = 11;
				}
				break;
			default:
				break;
		}

		Log.e("AAA", "onClick: flag_XorJ--"+flag_XorJ+"--flag_SSQ--"+flag_SSQ+"--index--"+index);

		// Example: from 3 to 7 the province policy child is hidden and fragments[7] shown, tabs[3]
		// (tab01) is cleared and tabs[7] (tab02) selected.
		if (currentIndex != index) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.hide(fragments[currentIndex]);
			// Children are added only on first visit; afterwards hide/show keeps each instance and
			// its state.
			if (!fragments[index].isAdded()) {
				ft.add(R.id.fragment_container, fragments[index]);
			}
			ft.show(fragments[index]);
			ft.commit();

			// 切换顶部选项卡
			tabs[currentIndex].setSelected(false);
			tabs[index].setSelected(true);
			currentIndex = index;
		}

	}


	@Override
	protected boolean onBackPressed() {
		return false;
	}

	@Override
	public void onStart() {
		// Playback runs only between onStart and onStop.
		slideshowView.startPlay();
		super.onStart();
	}
	@Override
	public void onDestroy() {
		slideshowView.stopPlay();
		// Bitmaps are freed only on destroy, after playback has stopped.
		slideshowView.destoryBitmaps();
		super.onDestroy();
	}
	@Override
	public void onStop() {
		slideshowView.stopPlay();
		super.onStop();
	}
	@Override
	public void onResume() {
		user = ChatApplication.getInstance().getUser_2();
		// The title shows the unit name only when both a school id and a unit name are present;
		// otherwise it keeps its last text.
		if(user != null && user.getSchool_id() != null && user.getUnit_name()!=null){
			tvtitle.setText(user.getUnit_name());
		}
		// Ads are requested again on every resume, so the first display triggers two loads, one
		// from onActivityCreated and one here.
		getAdDomains();
		super.onResume();
		if(user != null){
			// The region and user type are recomputed here to refresh labels and visibility, but
			// the fragment table and starting child built in initWidget are not rebuilt.
			userType = user.getUsertype();
			
			provinceCode = user.getProvince_code();
			cityCode = user.getCity_code();
			districtCode = user.getDistrict_code();
			
			if (districtCode != null && districtCode.length() > 0) {//代表是区级用户
				flag_region = 3;
			} else if (cityCode != null && cityCode.length() > 0) {//代表是市级用户
				flag_region = 2;
			} else if (provinceCode != null) {//代表是省级用户
				flag_region = 1;
			}
			
			if (flag_region == 3) {
				rl_sheng.setVisibility(View.VISIBLE);
				rl_shi.setVisibility(View.VISIBLE);
				rl_qu.setVisibility(View.VISIBLE);
			} else if (flag_region == 2) {
				rl_sheng.setVisibility(View.VISIBLE);
				rl_shi.setVisibility(View.VISIBLE);
				rl_qu.setVisibility(View.GONE);
			} else if (flag_region == 1) {
				rl_sheng.setVisibility(View.VISIBLE);
				rl_shi.setVisibility(View.GONE);
				rl_qu.setVisibility(View.GONE);
			}
			
			if (userType == 2) {
				tv_01.setText("政策");
				tv_02.setText("资讯");
				tv_03.setText("课程");
			}

			if (userType == 2) {
				ll_title_top.setVisibility(View.GONE);
			} else {
				ll_title_top.setVisibility(View.VISIBLE);
			}

			Log.e("AAA", "userType--"+userType+"--provinceCode--"+provinceCode+"--cityCode--"+cityCode+"--districtCode--"+districtCode+"--flag_region--"+flag_region);
		}
	}
	
}
