/*
 * Runs the login screen. When a cached user has an account, a positive id and is not expired, it
 * forwards straight to MainActivity; otherwise it shows the account and password form. A login
 * posts the credentials to the backend, and the HTTP callbacks build a User. onFinished then
 * checks the user's role, caches the user, registers push alias and tags, and starts both the
 * chat-server login and the contact download. Those two stages meet through loadContactFinished,
 * and any cancel or failure clears the shared progressShow flag so that later callbacks skip their
 * work.
 */
package com.ralravia.wm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.chat.db.GroupDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.chat.domain.User;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.CommonUtils;
import com.ralravia.utils.MyLog;
import com.ralravia.utils.NetUtil;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	// 手机以及邮箱
	private String account;
	// 密码
	private String password;
	/**
	 * Created fresh for each attempt in login(View) and dismissed from callbacks, so it stays null
	 * until the first attempt.
	 */
	private ProgressDialog pd = null;

	private EditText etuser;
	private EditText etpassword;

	// 别名
	public static String alias;

	/**
	 * Holds the cached user from onCreate. The HTTP onStart resets it to null, and it is rebuilt
	 * only when the server answers "success"; onFinished reads it to choose the outcome.
	 */
	User user = null;
	private InputMethodManager inputMethodManager;

	/**
	 * Set true at each attempt and cleared by a dialog cancel, by loginError and by the failure
	 * paths. Every network and chat callback checks it first, so once it is false the remaining
	 * stages do nothing.
	 */
	private boolean progressShow = true;
	/**
	 * Volatile because the contact callback writes it while the chat-login callback polls it on
	 * another thread. It is set false just before both stages start.
	 */
	private volatile boolean loadContactFinished = true;
	/**
	 * True only when onCreate forwarded to MainActivity; onResume uses it to avoid touching fields
	 * that were never inflated.
	 */
	private boolean autoLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ShareSDK.initSDK(this);

		// Any one of these tests failing (null user, null account, id of zero or less, or expiry)
		// shows the form instead of logging in automatically.
		user = ChatApplication.getInstance().getUser_2();
		// 判断用户是否过期
		boolean hasExpired = ChatApplication.getInstance().hasExpired();
		// 免密码直接登录
		if (user == null || user.getAccount() == null || user.getId() <= 0 || hasExpired) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			hideSoftKeyboard();
			setContentView(R.layout.activity_login);
			initWidget();

			etuser.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Any change to the account text clears the password, including the prefill
					// with setText a few lines below.
					etpassword.setText(null);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			if (null != user && user.getAccount() != null) {
				etuser.setText(user.getAccount());
			}
		} else {
			autoLogin = true;
			// Finishing here removes the login screen from the back stack.
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
		}

	}

	void hideSoftKeyboard() {
		// Only acts when the window is not already in the hidden state and some view has focus. It
		// relies on inputMethodManager, which is set only in the form branch of onCreate.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 注册新账号
	public void register(View v) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	// 忘记密码
	public void findPwd(View v) {
		startActivity(new Intent(this, ResetPwdActivity.class));
	}

	// 执行登录操作
	public void login(View v) {
		hideSoftKeyboard();
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		// 获取用户名和密码
		account = etuser.getText().toString();
		password = etpassword.getText().toString();

		// Both fields must be non-empty; a value made only of spaces still passes.
		if (account.length() > 0 && password.length() > 0) {
			progressShow = true;
			pd = new ProgressDialog(LoginActivity.this);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog does not stop the requests; their callbacks see
					// progressShow false and skip their work.
					progressShow = false;
				}
			});
			pd.setMessage("正在登录");
			pd.show();

			// 登录后台服务
			login();
		} else {
			Toast.makeText(this, R.string.loginnullerror, Toast.LENGTH_SHORT).show();
		}
	}

	// 调用后台登录服务器
	public void login() {
		// Sends the account under "account" and the password under "pwd".
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.LOGIN_URL;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("account", account);
		param.put("pwd", password);

		new AsynHttp(new HttpTask(path, param) {
			// Keeps the server's "result" text so onFinished can show it as the error message.
			String result = null;
			
			@Override
			public void onStart() {
				// With user cleared, onFinished sees null unless onSuccess parsed a "success"
				// response.
				user = null;
			}

			@Override
			public void onSuccess(String response) {
				if (progressShow) {
					try {
						JSONObject jsonobj = new JSONObject(response);
						// Any value other than "success" leaves user null, and a missing "result"
						// key throws into the catch below.
						result = jsonobj != null ? jsonobj.getString("result") : null;
						if (result != null && "success".equals(result)) {
							user = new User(account, password);
							// 解析用户
							JSONUtil.parseUser(jsonobj, user);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Parse failures dismiss the dialog, log out and show a toast on the UI
						// thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pd.dismiss();
								ChatApplication.getInstance().logout();
								Toast.makeText(getApplicationContext(), R.string.login_failure_failed, 0).show();
							}
						});
						progressShow = false;
					}
				}
			}

			@Override
			public void onError() {
				if (progressShow) {
					loginError("登陆连接失败，请稍后重试！");
					progressShow = false;
				}

			}

			@Override
			public void onFinished() {
				// Runs after either onSuccess or onError; user is non-null only when a success
				// response was parsed.
				if (user != null) {
					// 检查用户的角色
					if ("家长".equals(user.getRole_name()) || "家长学校专家".equals(user.getRole_name())
							|| "教师".equals(user.getRole_name()) || "教研员".equals(user.getRole_name())
							|| "管理员".equals(user.getRole_name())) {
						// 缓存登录用户信息
						ChatApplication.getInstance().saveUser(user);
						// 设置推送别名和标签
						alias = user.getId() + "_" + user.getUsertype();
						LinkedHashSet<String> tags = new LinkedHashSet<String>();
						if (user.getSchool_id() != null && !TextUtils.isEmpty(user.getSchool_id())) {
							tags.add("school_" + user.getSchool_id());
						}
						if (user.getProvince_code() != null && !TextUtils.isEmpty(user.getProvince_code())) {
							tags.add("province_" + user.getProvince_code());
						}
						if (user.getCity_code() != null && !TextUtils.isEmpty(user.getCity_code())) {
							tags.add("city_" + user.getCity_code());
						}
						if (user.getDistrict_code() != null && !TextUtils.isEmpty(user.getDistrict_code())) {
							tags.add("district_" + user.getDistrict_code());
						}
						if (user.getCountry_code() != null && !TextUtils.isEmpty(user.getCountry_code())) {
							tags.add("country_" + user.getCountry_code());
						}
						if (user.getSchool_class_id() != null && !TextUtils.isEmpty(user.getSchool_class_id())) {
							String[] classes = user.getSchool_class_id().split(",");
							if (classes != null && classes.length > 0) {
								for (int i = 0; i < classes.length; i++) {
									tags.add("school_class_" + classes[i]);
								}
							}
						}
						JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, new TagAliasCallback() {
							@Override
							public void gotResult(int status, String alias, Set<String> tags) {
								// A status of 0 means the alias and tags were set; the result is
								// only logged either way.
								if (status != 0) {
									MyLog.e("LoginActivity", "login推送类型设置失败");
								} else {
									MyLog.v("别名：", alias == null ? "" : alias);
									MyLog.v("标签", tags != null ? JSON.toJSONString(tags) : "");
								}
							}
						});

						// Cleared before both stages start, so the chat-login callback waits until
						// the contacts have been stored.
						loadContactFinished = false;
						pd.setMessage("登录聊天服务器。。。");
						// 登录后台聊天服务
						loginChat();
						pd.setMessage("加载联系人。。。");
						// 加载联系人
						getContactList();
					} else {
						ChatApplication.getInstance().setUser(null);
						if (result != null) {
							// For a rejected role, an id of 0 shows the server's own message, and
							// any other id shows the not-a-platform-user message.
							if (user.getId() == 0L) {
								loginError(result);
							} else {
								loginError("检测到您不是我们家长学校平台的用户！");
								user = null;
							}
						} else
							loginError("登录失败，请稍后重试");
					}
				} else {
					ChatApplication.getInstance().setUser(null);
					if (result != null)
						loginError(result);
					else
						loginError("登录失败，请稍后重试");
				}

			}
		});
	}

	// 显示登录错误
	public void loginError(final String result) {
		// Posting to the UI thread lets background callbacks call this. It also clears
		// progressShow, so the other pending stages stop.
		runOnUiThread(new Runnable() {
			public void run() {
				progressShow = false;
				if (pd != null)
					pd.dismiss();
				Toast.makeText(LoginActivity.this, result, 0).show();
			}
		});
	}

	// 登录聊天服务器
	public void loginChat() {
		// Logs in with the user's chat account and chat password, not with the form credentials.
		EMChatManager.getInstance().login(ChatApplication.getInstance().getUser_2().getEase_account(),
				ChatApplication.getInstance().getUser_2().getEase_pwd(), new EMCallBack() {

					@Override
					public void onSuccess() {
						if (progressShow) {
							try {
								// 加载所有的群组
								EMGroupManager.getInstance().loadAllGroups();
								// 加载所有的会话连接
								EMChatManager.getInstance().loadAllConversations();
								// 黑名单，来自服务器
								List<String> blackList = EMContactManager.getInstance()
										.getBlackListUsernamesFromServer();
								// 保存到本地
								EMContactManager.getInstance().saveBlackList(blackList);
								// 获取服务器里群信息
								EMGroupManager.getInstance().getGroupsFromServer();
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							// 更新当前用户的昵称
							boolean updatenick = EMChatManager.getInstance()
									.updateCurrentUserNick(ChatApplication.getInstance().getCurrentUserNick());
							if (!updatenick) {
								EMLog.e("LoginActivity", "update current user nick fail");
							}

							// 等待缓存联系人 结束
							while (!loadContactFinished && progressShow) {
								try {
									Thread.sleep(100);
									MyLog.v("wait load contactslist : ", "100");
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if (!LoginActivity.this.isFinishing() && pd.isShowing())
								// 关闭登录弹窗
								pd.dismiss();
							// 未绑定手机时跳转绑定页面
							if (loadContactFinished) {
								// With no mobile number the user goes to BindPhoneActivity with
								// className "MainActivity"; otherwise the caller receives
								// RESULT_OK.
								if (user.getMobile() == null || TextUtils.isEmpty(user.getMobile())) {
									Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
									intent.putExtra("className", "MainActivity");
									startActivity(intent);
									finish();
								} else {
									setResult(RESULT_OK);
									finish();
								}
							}
						}

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						if (progressShow) {
							runOnUiThread(new Runnable() {
								public void run() {
									if (pd != null) {
										pd.dismiss();
									}
									// 关闭聊天登录
									ChatApplication.getInstance().logout(null);
									Toast.makeText(LoginActivity.this, "登录失败: " + message, 0).show();
								}
							});
						}
					}
				});
	}

	// 获取联系人
	public void getContactList() {
		User user = ChatApplication.getInstance().getUser_2();
		// Builds a GET query such as "?user_id=42&user_type=1" from the user returned by
		// ChatApplication.
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_CONTACTS + "?user_id=" + user.getId() + "&user_type="
				+ user.getUsertype();

		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String response) {

				if (progressShow) {
					try {
						// The response is an array of groups, each with an id, a name and a
						// contacts array. Each contact gets its group name and index header, and
						// each group's count includes only its non-null contacts.
						final JSONArray cjsons = new JSONArray(response);
						if (null != cjsons && cjsons.length() > 0) {
							final List<Group> groups = new ArrayList<Group>();
							final List<Contact> contactList = new ArrayList<Contact>();
							for (int i = 0; i < cjsons.length(); i++) {
								JSONObject groupjson = cjsons.optJSONObject(i);
								String groupid = groupjson.optString("id");
								String groupName = groupjson.optString("name");
								int groupCount = 0;
								JSONArray contactjsons = groupjson.optJSONArray("contacts");
								if (null != contactjsons && contactjsons.length() > 0) {
									for (int j = 0; j < contactjsons.length(); j++) {
										JSONObject cjson = contactjsons.optJSONObject(j);
										if (null != cjson) {
											Contact contact = JSONUtil.parseContact(cjson);
											setUserHearder(contact);
											contact.setGroup(groupName);
											contactList.add(contact);
											groupCount++;
										}
									}
								}
								Group group = new Group(groupName, groupCount);
								group.setGroupid(groupid);
								groups.add(group);
							}
							// Database writes run on a separate thread, while the in-memory lists
							// are published right away.
							new Thread(new Runnable() {
								public void run() {
									ContactDao contactdao = new ContactDao(LoginActivity.this);
									contactdao.saveContactList(contactList);
									GroupDao dao = new GroupDao(LoginActivity.this);
									dao.saveContactGroupList(groups);
								}
							}).start();
							ChatApplication.getInstance().setContactList(contactList);
							ChatApplication.getInstance().setGroups(groups);
						}
						// Set true on an empty array too, which lets the chat-login wait finish.
						loadContactFinished = true;
					} catch (Exception e) {
						e.printStackTrace();
						// Clearing progressShow before the UI post also ends the chat-login wait
						// loop.
						progressShow = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pd.dismiss();
								ChatApplication.getInstance().logout(null);
								Toast.makeText(getApplicationContext(), R.string.load_contacts_faild, Toast.LENGTH_LONG)
										.show();
							}
						});
					}

				}

			}

			@Override
			public void onError() {
				if (progressShow) {
					progressShow = false;
					MyLog.e("LoginActivity", "获取联系人异常");
					runOnUiThread(new Runnable() {
						public void run() {
							if (pd != null) {
								pd.dismiss();
							}
							// 关闭聊天登录
							ChatApplication.getInstance().logout(null);

							Toast.makeText(LoginActivity.this, R.string.load_contacts_faild, 0).show();
						}
					});
				}
			}
		});
	}

	// 首字母的索引
	protected void setUserHearder(Contact user) {
		// Uses the trimmed name, or the trimmed chat user id when the name is empty. A leading
		// digit gives "#"; otherwise the header is the uppercased first letter of the pinyin of
		// the first character, and a result outside a to z becomes "#".
		String headerName = null;
		if (user.getName() != null && !TextUtils.isEmpty(user.getName())) {
			headerName = user.getName().trim();
		} else {
			headerName = user.getEase_userid().trim();
		}
		if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the form is shown, it refills both fields from the cached user on every resume.
		if (!autoLogin && ChatApplication.getInstance().getUser_2() != null) {
			etuser.setText(ChatApplication.getInstance().getUser_2().getAccount());
			etpassword.setText(ChatApplication.getInstance().getUser_2().getPassword());
		}

	}

	public void init() {
		// Shows the application's network-error alert when NetUtil reports no connection.
		if (!NetUtil.checkNet(this)) {
			ChatApplication.getInstance().AlertNetError(this);
		}
	}

	private void initWidget() {
		// Binds the account and password fields that login and onResume read; onCreate calls it
		// right after setContentView.
		etuser = (EditText) findViewById(R.id.username);
		etpassword = (EditText) findViewById(R.id.password);
	}

	@Override
	public void onStart() {

		super.onStart();

	}

	@Override
	public void onStop() {

		super.onStop();

	}

}
