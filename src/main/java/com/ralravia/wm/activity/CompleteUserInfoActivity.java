/*
 * Lets a signed-in user pick a city, then a school, a grade and a class from three linked
 * spinners, and sends the chosen ids to the server. The district code returned by
 * CityChooseActivity drives getSchools. Selecting a school calls getGrades, and selecting a grade
 * calls getGradeClasses. Each request clears the lists below it before refilling them. The paired
 * lists (schools/school_list, grades/grade_list, classes/classes_list) hold domain objects and
 * their display names at matching indexes, so one spinner position indexes both. completeInfo
 * posts the chosen ids and, on an "ok" reply, copies them into the cached user and saves it.
 */
package com.ralravia.wm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.domain.User;
import com.ralravia.city.CityChooseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;
import com.ralravia.wm.domain.Grade;
import com.ralravia.wm.domain.GradeClass;
import com.ralravia.wm.domain.School;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompleteUserInfoActivity extends BaseActivity {

	/**
	 * Display names shown by the spinners, at the same indexes as the matching domain list below.
	 * The exception is school_list, which ends with one extra entry that has no School.
	 */
	private List<String> school_list;
	private List<String> classes_list;
	private List<String> grade_list;
	private List<School> schools;
	private List<GradeClass> classes;
	private List<Grade> grades;
	MyAdapter schoolAdapter;
	MyAdapter xuekeAdapter;
	MyAdapter xueduanAdapter;
	MyAdapter gradeAdapter;
	MyAdapter classesAdapter;
	private EditText etSchool;
	private EditText etGrade;
	private EditText etClass;
	private RelativeLayout rl_school;
	private RelativeLayout rl_grade;
	private RelativeLayout rl_classes;
	private Spinner spinner_school;
	private Spinner spinner_grades;
	private Spinner spinner_classes;
	private TextView tvcity;

	private LinearLayout backLayout;
	
	private LinearLayout llmyschool;
	
	/**
	 * Request code given to startActivityForResult in chooseCity and checked again in
	 * onActivityResult.
	 */
	public static int CITY_CHOOSE = 1;
	/**
	 * Current selection ids. Each is reset to 0 when its list reloads and then set to the first
	 * item of the new list, so a submit before any manual pick sends the first entry or 0.
	 */
	long schoolID;
	int gradeID;
	int classID;
	int usertype = 1;
	String schoolName, studentName, gradeName, className;
	User user;
	String city, citycode, account, userId, name;
	int gradeType;
	private TextView goToLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		
		// Cached user from the application; when it is null, completeInfo sends the user to login
		// instead of submitting.
		user=ChatApplication.getInstance().getUser_2();
		getIntent().getStringExtra("user");
		initWidget();
		spinner_school.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// A position past the last School can only be the trailing entry that getSchools
				// appends. The else branch therefore drops the school and hides the grade and
				// class rows instead of loading grades.
				if (position < schools.size()) {
					schoolID = schools.get(position).getS_School_ID();
					schoolName = schools.get(position).getS_School_name();
					getGrades();
					llmyschool.setVisibility(View.GONE);
					rl_grade.setVisibility(View.VISIBLE);
					rl_classes.setVisibility(View.VISIBLE);
				} else {
					// "no school of mine" entry selected
					schoolID = 0;
					// Emptying the lists and notifying the adapters leaves no stale grade or class
					// on screen; the adapters can still be null here if grades were never loaded.
					grade_list.clear();
					classes_list.clear();
					if (gradeAdapter != null)
						gradeAdapter.notifyDataSetChanged();
					if (classesAdapter != null)
						classesAdapter.notifyDataSetChanged();
					rl_grade.setVisibility(View.GONE);
					rl_classes.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinner_grades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Type, id and title are kept together because getGradeClasses sends both the type
				// and the id of the grade.
				gradeID = grades.get(position).getId();
				gradeType = grades.get(position).getType();
				gradeName = grades.get(position).getTitle();
				getGradeClasses();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinner_classes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				classID = classes.get(position).getId();
				className = classes.get(position).getTitle();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	public void initWidget() {
		rl_school = (RelativeLayout) this.findViewById(R.id.rl_school);
		rl_grade = (RelativeLayout) this.findViewById(R.id.rl_grade);
		rl_classes = (RelativeLayout) this.findViewById(R.id.rl_classes);

		spinner_school = (Spinner) this.findViewById(R.id.school);
		spinner_grades = (Spinner) this.findViewById(R.id.grade);
		spinner_classes = (Spinner) this.findViewById(R.id.classes);

		llmyschool = (LinearLayout) findViewById(R.id.llmyschool);
		etSchool = (EditText) findViewById(R.id.myschool);
		etGrade = (EditText) findViewById(R.id.mygrade);
		etClass = (EditText) findViewById(R.id.myclass);
		
		tvcity = (TextView) this.findViewById(R.id.city);
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		goToLogin = (TextView) findViewById(R.id.goToLogin);
		// With a cached user the screen offers the back layout; without one it shows the login
		// link instead.
		if(ChatApplication.getInstance().getUser_2()!=null){
			backLayout.setVisibility(View.VISIBLE);
			goToLogin.setVisibility(View.GONE);
		}else{
			backLayout.setVisibility(View.GONE);
			goToLogin.setVisibility(View.VISIBLE);
		}
		schools = new ArrayList<School>();
		school_list = new ArrayList<String>();

		grades = new ArrayList<Grade>();
		grade_list = new ArrayList<String>();

		classes = new ArrayList<GradeClass>();
		classes_list = new ArrayList<String>();

		// The school adapter is bound before any data arrives. The grade and class adapters are
		// created later, in the first onFinished of their own requests.
		schoolAdapter = new MyAdapter(this, R.layout.spinner_checked_text,
				school_list, spinner_school);
		schoolAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
		spinner_school.setAdapter(schoolAdapter);
	}

	/**
	 * 重新选择城市
	 * @param view
	 */
	public void chooseCity(View view) {
		Intent intent = new Intent(this, CityChooseActivity.class);
			// activity执行有返回结果的操作，先打开activity回到页面获得结果需要界面跳转
			startActivityForResult(intent, CITY_CHOOSE);
	}

	
	/**
	 * 跳转登陆
	 * 
	 * @param view
	 */
	public void goToLogin(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so leaving the login screen does not
		// return here.
		finish();
	}
	
	@Override
	public void back(View view) {
		finish();
	}
	 class MyAdapter extends ArrayAdapter<String> {

			/**
			 * Spinner whose selection decides which row is highlighted. Only the four-argument
			 * constructor sets it, and every adapter built in this activity uses that constructor.
			 */
			Spinner spinner;
			public MyAdapter(Context context, int textViewResourceId,
					List<String> objects) {
				super(context, textViewResourceId, objects);
			}
			public MyAdapter(Context context, int textViewResourceId,
					List<String> objects,Spinner spinner) {
				super(context, textViewResourceId, objects);
				this.spinner=spinner;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// A new row is inflated on every call instead of reusing convertView.
				View view = View.inflate(getContext(),
						R.layout.spinner_item_layout, null);
				TextView label = (TextView) view
						.findViewById(R.id.spinner_item_label);
				ImageView check = (ImageView) view
						.findViewById(R.id.spinner_item_checked_image);
				label.setText(getItem(position));

				// With item 2 selected, row 2 gets the blue text and checked radio, while every
				// other row gets the plain colour and unchecked radio.
				if (spinner.getSelectedItemPosition() == position) {
					label.setTextColor(getResources().getColor(R.color.text_blue));
					check.setImageResource(R.drawable.radio_checked);
				} else {
					label.setTextColor(getResources()
							.getColor(R.color.textcolor));
					check.setImageResource(R.drawable.radio_unchecked);
				}
				return view;
			}
	}

	/**
	 * 网络加载学校数据
	 */
	public void getSchools() {
		// The district code set in onActivityResult is the only query parameter; for a code of
		// 110101 the URL ends in ?code=110101.
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_SCHOOLS
				+ "?code=" + citycode;
		Log.e("AAA", "getSchools: --citycode--"+citycode+"--path--"+path);
		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onSuccess(String response) {
				// A null parse result becomes an empty list, so the size check below and the
				// position check in the school listener still work. The trailing entry is appended
				// regardless, so after a reply the spinner offers at least that choice.
				schools = JSON.parseArray(response, School.class);
				if (schools == null)
					schools = new ArrayList<School>();
				if (schools != null && schools.size() > 0) {
					for (School s : schools) {
						school_list.add(s.getS_School_name());
					}
					// Defaults the selection to the first school, matching the spinner's starting
					// position 0.
					schoolID = schools.get(0).getS_School_ID();
				}
				school_list.add("没有我的学校");

			}

			@Override
			public void onStart() {
				// Resets the cascade before reloading: the school id and all three name lists are
				// cleared, so grades or classes from a previous city are no longer shown.
				schoolID = 0;
				school_list.clear();
				if (schoolAdapter != null)
					schoolAdapter.notifyDataSetChanged();
				
				grade_list.clear();
				classes_list.clear();
				if (gradeAdapter != null)
					gradeAdapter.notifyDataSetChanged();
				if (classesAdapter != null)
					classesAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFinished() {
				if (schoolAdapter == null) {
					schoolAdapter = new MyAdapter(CompleteUserInfoActivity.this,
							R.layout.spinner_checked_text, school_list,
							spinner_school);
					schoolAdapter
							.setDropDownViewResource(R.layout.spinner_item_layout);
					spinner_school.setAdapter(schoolAdapter);

				} else
					schoolAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 网络加载年级数据
	 */
	public void getGrades() {

		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_GRADES
				+ "?school_id=" + schoolID;
		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onSuccess(String response) {
				// Unlike getSchools, a null parse result is stored as it is, and grade_list then
				// stays empty.
				grades = JSON.parseArray(response, Grade.class);
				if (grades != null && grades.size() > 0) {

					for (Grade g : grades) {
						grade_list.add(g.getTitle());
					}
					// The first grade becomes the default, so the class request has a type and an
					// id before the user touches the grade spinner.
					gradeID = grades.get(0).getId();
					gradeType = grades.get(0).getType();
				}

			}

			@Override
			public void onStart() {
				// Classes are cleared as well, so classes of the previous school are not shown
				// while grades reload.
				gradeID = 0;
				gradeType = 0;
				grade_list.clear();
				classes_list.clear();
				if (gradeAdapter != null)
					gradeAdapter.notifyDataSetChanged();
				if (classesAdapter != null)
					classesAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFinished() {
				// The grade adapter is created the first time this callback runs and is reused
				// afterwards; binding it is what makes the grade rows appear.
				if (gradeAdapter == null) {
					gradeAdapter = new MyAdapter(CompleteUserInfoActivity.this,
							R.layout.spinner_checked_text, grade_list,
							spinner_grades);
					gradeAdapter
							.setDropDownViewResource(R.layout.spinner_item_layout);
					spinner_grades.setAdapter(gradeAdapter);
				} else
					gradeAdapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * 网络加载班级
	 */
	public void getGradeClasses() {

		// nj_id carries the grade type and id joined by a comma; for gradeType 2, gradeID 15 and
		// schoolID 300 the query is ?nj_id=2,15&school_id=300.
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_CLASSES + "?nj_id="
				+ gradeType + "," + gradeID + "&school_id=" + schoolID;
		Log.e("AAA", "schoolID--" + schoolID + "--");

		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onSuccess(String response) {
				classes = JSON.parseArray(response, GradeClass.class);
				if (classes != null && classes.size() > 0) {

					for (GradeClass gclass : classes) {
						classes_list.add(gclass.getTitle());
					}
					classID = classes.get(0).getId();

				}
			}

			@Override
			public void onStart() {
				// Only the class level is reset here, because the school and grade stay as chosen.
				classID = 0;
				classes_list.clear();
				if (classesAdapter != null)
					classesAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFinished() {
				if (classesAdapter == null) {
					classesAdapter = new MyAdapter(CompleteUserInfoActivity.this,
							R.layout.spinner_checked_text, classes_list,
							spinner_classes);
					classesAdapter
							.setDropDownViewResource(R.layout.spinner_item_layout);
					spinner_classes.setAdapter(classesAdapter);
				} else
					classesAdapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * 提交完善资料请求
	 * 
	 * @param view
	 */
	public void completeInfo(View view) {
		// Without a cached user there is no account to attach the school to, so the button leads
		// to login instead.
		if (user == null) {
			goToLogin(view);
			return;
		}
		// The button stays disabled while the request runs and is enabled again only on failure or
		// error, which blocks duplicate submissions; on success the screen finishes.
		view.setEnabled(false);
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.COMPLETE_INFO;
		HashMap<String, String> param=new HashMap<>();
		// Counties carries the district code and bj the class id; when the trailing no-school
		// entry is chosen, school is sent as 0.
		param.put("user_id", user.getId()+"");
		param.put("Counties", citycode);
		param.put("user_type", user.getUsertype()+"");
		param.put("school", schoolID+"");
		param.put("bj", classID+"");
		new AsynHttp(new HttpTask(path, param){
			// Set by onSuccess and read in onFinished. Only the exact reply ok counts, and any
			// other body ends in the failure toast.
			boolean success = false;

			@Override
			public void onSuccess(String response) {
				if("ok".equals(response)){
					success = true;
				}
			}

			@Override
			public void onStart() {
				WaitProgressDialog.show(CompleteUserInfoActivity.this, "提交信息……", true, true);
				super.onStart();
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				if(success){
						// The user is read from the application again at this point. If it is
						// gone, login is opened instead, and the screen finishes either way. The
						// school id is stored both as text and as the unit id.
						User user = ChatApplication.getInstance().getUser_2();
						if (user != null) {
							user.setDistrict_code(citycode);
							user.setSchool_id(schoolID + "");
							user.setUnit_id(schoolID);
							user.setUnit_name(schoolName);
							user.setSchool_class_id(classID + "");
							ChatApplication.getInstance().saveUser(user);
						} else {
							Intent intent = new Intent(CompleteUserInfoActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					finish();
				} else {
					view.setEnabled(true);
					Toast.makeText(CompleteUserInfoActivity.this, "完善资料失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				view.setEnabled(true);
				WaitProgressDialog.hideDialog();
				Toast.makeText(CompleteUserInfoActivity.this, "操作异常请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取选择的城市回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any returned intent counts. A missing or empty
		// citycode leaves the city label and the school list unchanged.
		if (requestCode == CITY_CHOOSE && data != null) {
			city = data.getStringExtra("city");
			citycode = data.getStringExtra("citycode");
			if (citycode != null && !TextUtils.isEmpty(citycode)) {
				tvcity.setText(city);
				getSchools();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
