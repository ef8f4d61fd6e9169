/*
 * Fragment form of the user profile screen: it inflates the same layout with the top bar hidden.
 * Data comes through the three-argument constructor; when the system rebuilds the fragment with
 * the empty constructor, onActivityCreated restores the account id and user type from the saved
 * Bundle. If no User was passed, getUser fetches one and onFinished renders it; a passed User is
 * logged and shown at once. initView sets the action buttons once per view creation, and
 * showUserDetails checks that the fragment is still attached before touching views.
 */
package com.ralravia.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.domain.GradeClass;
import com.ralravia.chat.domain.User;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.chat.utils.UserUtils;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.wm.R;

import org.json.JSONObject;

/**
 * ValidFragment lint is suppressed because of the non-default constructor. Its arguments are lost
 * on recreation, so easeUserId and usertype are also written to the saved state.
 */
@SuppressLint("ValidFragment")
public class UserDetailsFragment extends Fragment {

	private static String TAG = "UserDetailsFragment";
	private Button sendmesBtn;
	private RelativeLayout topbar;
	private Button addfriendsBtn;
	private ImageView avatar;
	private TextView name;
	private ImageView genderIcon;
	private LinearLayout llRole;
	private TextView role;
	private LinearLayout container1;
	private LinearLayout container2;
	private LinearLayout birthdayContainer;
	private TextView birthday;
	private LinearLayout mobileContainer;
	private TextView mobile;
	private LinearLayout emailContainer;
	private TextView email;
	private LinearLayout schoolContainer;
	private TextView school;
	private LinearLayout gradeClassContainer;
	private TextView gradeClass;
	private TextView textview1, textview2, textview3;
	private TextView blacktip;
	private RelativeLayout userMore;
	String contactName;
	String easeUserId;
	User user;
	int usertype;

	/**
	 * Keeps the caller's User reference as given; a non-null user skips the network request in
	 * onActivityCreated.
	 */
	public UserDetailsFragment(User user, String easeUserId, int usertype) {
		this.user = user;
		this.easeUserId = easeUserId;
		this.usertype = usertype;
	}

	/**
	 * Used when the system recreates the fragment; all fields start empty and only the id and type
	 * come back from the saved Bundle.
	 */
	public UserDetailsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_user_details, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values are read only when no id came from the constructor. The User is not saved,
		// so after recreation user is null and the profile is fetched again.
		if (easeUserId == null && savedInstanceState != null) {
			easeUserId = savedInstanceState.getString("ease_userid");
			usertype = savedInstanceState.getInt("usertype");
		}
		// Binding happens here because initView relies on getView, which is only set after
		// onCreateView has returned the inflated layout.
		initView();
		if (user == null) {
			user = new User();
			// getUser returns the field it was given, so user remains the fresh object the
			// callbacks fill.
			user = getUser();
		} else {
			// Logs the passed user as JSON at verbose level through fastjson before rendering it
			// directly.
			Log.v(TAG, JSON.toJSONString(user));
			showUserDetails(user);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onActivityCreated.
		outState.putString("ease_userid", easeUserId);
		outState.putInt("usertype", usertype);
	}

	public void initView() {
		topbar = (RelativeLayout) getView().findViewById(R.id.top_bar);
		topbar.setVisibility(View.GONE);
		avatar = (ImageView) getView().findViewById(R.id.avatar);
		name = (TextView) getView().findViewById(R.id.name);
		genderIcon = (ImageView) getView().findViewById(R.id.gender_icon);
		llRole = (LinearLayout) getView().findViewById(R.id.role_container);
		role = (TextView) getView().findViewById(R.id.role_name);
		container1 = (LinearLayout) getView().findViewById(R.id.container1);
		container2 = (LinearLayout) getView().findViewById(R.id.container2);
		birthdayContainer = (LinearLayout) getView().findViewById(R.id.birthday_container);
		birthday = (TextView) getView().findViewById(R.id.birthday);
		mobileContainer = (LinearLayout) getView().findViewById(R.id.mobile_container);
		mobile = (TextView) getView().findViewById(R.id.mobile);
		emailContainer = (LinearLayout) getView().findViewById(R.id.email_container);
		email = (TextView) getView().findViewById(R.id.email);
		schoolContainer = (LinearLayout) getView().findViewById(R.id.school_container);
		school = (TextView) getView().findViewById(R.id.school);
		gradeClassContainer = (LinearLayout) getView().findViewById(R.id.class_container);
		gradeClass = (TextView) getView().findViewById(R.id.grade_class);
		textview1 = (TextView) getView().findViewById(R.id.textview1);
		textview2 = (TextView) getView().findViewById(R.id.textview2);
		textview3 = (TextView) getView().findViewById(R.id.textview3);
		sendmesBtn = (Button) getView().findViewById(R.id.btn_sendmes);
		blacktip = (TextView) getView().findViewById(R.id.blacktip);
		addfriendsBtn = (Button) getView().findViewById(R.id.btn_addfriends);
		userMore = (RelativeLayout) getView().findViewById(R.id.detail_more);
		// A contact in the map who is not the signed-in account gets the message button, the
		// more-details row and, if blacklisted, the tip. Otherwise the add button shows unless the
		// id is the chat SDK's current user. This runs only when the view is created, not on
		// resume.
		if (ChatApplication.getInstance().getContactNameMap().get(easeUserId) != null
				&& !ChatApplication.getInstance().getUser_2().getEase_account().equals(easeUserId)) {
			sendmesBtn.setVisibility(View.VISIBLE);
			addfriendsBtn.setVisibility(View.GONE);
			userMore.setVisibility(View.VISIBLE);
			if (EMContactManager.getInstance().getBlackListUsernames().contains(easeUserId)) {
				blacktip.setVisibility(View.VISIBLE);
			} else {
				blacktip.setVisibility(View.GONE);
			}
		} else {
			sendmesBtn.setVisibility(View.GONE);
			blacktip.setVisibility(View.GONE);
			if (easeUserId.equals(EMChatManager.getInstance().getCurrentUser())) {
				addfriendsBtn.setVisibility(View.GONE);
			} else {
				addfriendsBtn.setVisibility(View.VISIBLE);
			}
			userMore.setVisibility(View.GONE);
		}

		sendmesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the chat screen through the host activity, using the account id held when
				// the button is tapped.
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("ease_userid", easeUserId);
				getActivity().startActivity(intent);

			}
		});
		addfriendsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddContactCheckActivity.class);
				intent.putExtra("friend_username", easeUserId);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * The query is built from ease_id and user_type, and user is returned at once for the
	 * callbacks to fill. showUserDetails runs on finish whether or not the result was success.
	 */
	public User getUser() {
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.USERINFO + "?ease_id=" + easeUserId + "&user_type=" + usertype;
		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onSuccess(String respstr) {

				try {
					JSONObject jsonobj = new JSONObject(respstr);
					if (jsonobj != null && "success".equals(jsonobj.getString("result"))) {
						JSONUtil.parseUser(jsonobj, user);

					} else {
						Toast.makeText(getActivity(), "获取用户详情失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFinished() {
				showUserDetails(user);
			}

		});
		return user;
	}

	public void showUserDetails(final User user) {
		// Returns early when the fragment is detached, since runOnUiThread is reached through the
		// host activity.
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {


			@Override
			public void run() {
				// Checked again inside the Runnable, because the fragment can detach between
				// posting and running.
				if (getActivity() == null) {
					return;
				}
				name.setText(user.getName());
				// An id of zero or below leaves only the name, hides the role row while keeping
				// its space, and removes both info blocks.
				if (user.getId() <= 0) {
					llRole.setVisibility(View.INVISIBLE);
					container1.setVisibility(View.GONE);
					container2.setVisibility(View.GONE);
				} else {
					if (user.getLogo() != null && !user.getLogo().isEmpty())
						UserUtils.setUserAvatar(getActivity(), user.getLogo(), avatar);
					if (user.getGender() != null && !user.getGender().isEmpty()) {
						genderIcon.setVisibility(View.VISIBLE);
						if ("男".equals(user.getGender())) {
							genderIcon.setImageResource(R.drawable.ic_sex_male);
						} else {
							genderIcon.setImageResource(R.drawable.ic_sex_female);
						}
					} else {
						genderIcon.setVisibility(View.INVISIBLE);
					}
					if (user.getRole_name() != null && !user.getRole_name().isEmpty()) {
						role.setText(user.getRole_name());
						llRole.setVisibility(View.VISIBLE);
					} else {
						llRole.setVisibility(View.INVISIBLE);
					}
					// Birthday is only null-checked, so an empty string still counts as a row; in
					// the else branch the count ends between 1 and 3.
					if (user.getBirthday() == null && (user.getMobile() == null || user.getMobile().isEmpty()) && (user.getEmail() == null || user.getEmail().isEmpty())) {
						container1.setVisibility(View.GONE);
					} else {
						int showItemCount = 0;
						if (user.getBirthday() != null) {
							birthday.setText(user.getBirthday());
							birthdayContainer.setVisibility(View.VISIBLE);
							showItemCount++;
						} else {
							birthdayContainer.setVisibility(View.GONE);
						}
						if (user.getMobile() != null && !user.getMobile().isEmpty()) {
							mobile.setText(user.getMobile());
							showItemCount++;
							mobileContainer.setVisibility(View.VISIBLE);
						} else {
							mobileContainer.setVisibility(View.GONE);
						}
						if (user.getEmail() != null && !user.getEmail().isEmpty()) {
							email.setText(user.getEmail());
							showItemCount++;
							emailContainer.setVisibility(View.VISIBLE);
						} else {
							emailContainer.setVisibility(View.GONE);
						}
						// One row hides textview1 and textview2, two rows show only textview2, and
						// three rows show both.
						switch (showItemCount) {
						case 1:
							textview1.setVisibility(View.GONE);
							textview2.setVisibility(View.GONE);
							break;
						case 2:
							textview1.setVisibility(View.GONE);
							textview2.setVisibility(View.VISIBLE);
							break;
						case 3:
							textview1.setVisibility(View.VISIBLE);
							textview2.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
						container1.setVisibility(View.VISIBLE);
					}
					if ((user.getUnit_name() != null && !user.getUnit_name().isEmpty()) || (user.getClasses() != null && user.getClasses().length >= 1)) {
						int showItemCount = 0;
						if (user.getUnit_name() != null && !user.getUnit_name().isEmpty()) {
							school.setText(user.getUnit_name());
							showItemCount++;
							schoolContainer.setVisibility(View.VISIBLE);
						} else {
							schoolContainer.setVisibility(View.GONE);
						}
						if (user.getClasses() != null && user.getClasses().length > 0) {
							// Each label is followed by the one-character separator and the last
							// separator is cut, e.g. labels X and Y end as X，Y.
							String grade_class = "";
							for (int i = 0; i < user.getClasses().length; i++) {
								GradeClass gj = user.getClasses()[i];
								grade_class += gj.getGradeClass() + "，";
							}
							// drop the trailing separator
							gradeClass.setText(grade_class.subSequence(0, grade_class.length() - 1));
							showItemCount++;
							gradeClassContainer.setVisibility(View.VISIBLE);
						} else {
							gradeClassContainer.setVisibility(View.GONE);
						}
						// The count is 1 or 2 here; textview3 shows only when both the school and
						// the class rows show.
						switch (showItemCount) {
						case 1:
							textview3.setVisibility(View.GONE);
							break;
						case 2:
							textview3.setVisibility(View.VISIBLE);
							break;

						default:
							break;
						}
						container2.setVisibility(View.VISIBLE);
					} else {
						container2.setVisibility(View.GONE);
					}
				}
			}
		});
	}
}
