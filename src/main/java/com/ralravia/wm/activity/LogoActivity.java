/*
 * Shows a splash screen whose logo fades in, then decides where the app starts. When the fade ends
 * it checks the stored user. With a complete, unexpired account it either reuses the existing chat
 * session (loading groups and conversations, registering a push alias and tags, then opening
 * MainActivity) or logs in to the chat server through loginChat. In both of those cases a
 * background thread then calls login to refresh the stored user from the HTTP login endpoint.
 * Without a usable account it clears the stored user and opens MainActivity directly.
 */
package com.ralravia.wm.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.DemoHXSDKHelper;
import com.ralravia.chat.domain.User;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.MyLog;
import com.ralravia.utils.NetUtil;
import com.ralravia.wm.R;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class LogoActivity extends BaseActivity {
	private LinearLayout welcome;
	private ImageView iv;
	/**
	 * Minimum splash hold in milliseconds, counted from the moment loading starts in
	 * onAnimationEnd; if loading takes 500 ms the thread sleeps the remaining 1500 ms.
	 */
	private final static int sleepTime = 2000;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The head-image directory under external storage is created before any layout work;
		// mkdirs also creates missing parents, and its result is not checked.
		String savePath= Environment.getExternalStorageDirectory().getPath()+"/campusChat/head/";
		File folder = new File(savePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
		// requestWindowFeature must run before setContentView, otherwise the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.logo);
		
		iv = (ImageView) this.findViewById(R.id.welcome_logo);
		welcome = (LinearLayout) this.findViewById(R.id.welcome);
		Configuration cf = getResources().getConfiguration(); 
		int ori = cf.orientation ;    
		// Only landscape and portrait pick a background; any other orientation value keeps
		// whatever the layout declares.
		if (ori == cf.ORIENTATION_LANDSCAPE) { 
			welcome.setBackgroundResource(R.drawable.welcomeh);
		} else if (ori == cf.ORIENTATION_PORTRAIT) { 
			welcome.setBackgroundResource(R.drawable.welcome_one);
		} 
		// Fades the logo from 10% to full opacity over 3000 ms; all navigation happens only in
		// onAnimationEnd.
		AlphaAnimation aa = new AlphaAnimation(0.1f,1.0f);
		aa.setDuration(3000);
		iv.startAnimation(aa);  
		aa.setAnimationListener(new Animation.AnimationListener() {
	    	
            // The user is read once, when the listener is created, so the checks and the
            // background login use this snapshot rather than any user saved during the fade.
            User user = ChatApplication.getInstance().getUser_2();
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (user!=null) {
				    MyLog.v("WMChat", "name: "+user.getName());
				    MyLog.v("WMChat", "ease_account: "+user.getEase_account());
				}
				// 在主线程中加载用户数据
				boolean hasExpired = ChatApplication.getInstance().hasExpired();
                long start=System.currentTimeMillis();
                MyLog.v("LogoActivity getUser()*****", user==null?"user is null":"user is not null");
                if (user!=null) {
                	MyLog.v("LogoActivity getUser()*****",user.getAccount()==null?"user account is null":user.getAccount());
                    MyLog.v("LogoActivity getUser()*****",user.getPassword()==null?"user password is null":"user password is not null");
                }
                MyLog.v("LogoActivity getUser()*****",hasExpired?"已过期":"未过期");
				// All four conditions must hold; anything else, including an expired session,
				// falls to the branch that clears the stored user.
				if (user!=null && user.getAccount()!=null && user.getPassword()!=null && !hasExpired) {
					// An existing chat session is reused without a new chat login; otherwise
					// loginChat performs the login and does its own navigation.
					if (DemoHXSDKHelper.getInstance().isLogined()) {
						// With a network, groups are pulled from the server and the local database
						// is the fallback if that throws; without one, only local groups and
						// conversations are loaded.
						if (NetUtil.checkNet(LogoActivity.this)) {
							try {
								EMGroupManager.getInstance().getGroupsFromServer();//每次登录从网络拉取最新的群组 
							}catch (EaseMobException e) {
								EMGroupManager.getInstance().loadAllGroups();
								e.printStackTrace();
							}
							EMChatManager.getInstance().loadAllConversations();//加载所有会话到内存
						}else {
							//更新所有群聊保存到本地，此api会去本地db检索所有的群聊放到内存中
				        	EMGroupManager.getInstance().loadAllGroups();
				        	//更新所有会话内容保存到本地，此api会获取本地存储的所有的会话
				        	EMChatManager.getInstance().loadAllConversations();
						}
						// Example: if loading took 300 ms, costTime is 300 and the thread sleeps
						// 1700 ms; if loading took 2000 ms or more, there is no sleep.
						long costTime = System.currentTimeMillis() - start;
		                //等待sleeptime时长
		                if (sleepTime - costTime > 0) {
		                	try {
		                		Thread.sleep(sleepTime - costTime);
		                	} catch (InterruptedException e) {
		                		e.printStackTrace();
		                	}
		                }
		                
		                // The push alias joins id and user type with an underscore, e.g. id 15 and
		                // type 2 give "15_2".
		                String alias = user.getId() + "_" + user.getUsertype();
		        		// A LinkedHashSet keeps tags in insertion order and drops duplicates, so a
		        		// repeated class id yields one tag.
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
		        			// The class ids are comma-separated; "3,7" produces the tags
		        			// "school_class_3" and "school_class_7".
		        			String[] classes = user.getSchool_class_id().split(",");
		        			if (classes != null && classes.length > 0) {
		        				for (int i = 0; i < classes.length; i++) {
		        					tags.add("school_class_" + classes[i]);
		        				}
		        			}
		        		}

		        		// Registers alias and tags with the push SDK; code 0 means success, and
		        		// any other code is only logged.
		        		JPushInterface.setAliasAndTags(LogoActivity.this.getApplicationContext(), alias, tags, new TagAliasCallback() {
		        			@Override
		        			public void gotResult(int code, String alias, Set<String> tags) {
		        				if (code == 0) {
		        					MyLog.v("别名：", alias == null ? "" : alias);
		        					MyLog.v("标签", tags != null ? JSON.toJSONString(tags) : "");
		        				} else {
		        					MyLog.e("LoginActivity", "login推送类型设置失败");
		        				}
		        			}
		        		});

		        		
						// Navigation happens here only for the already-logged-in path; loginChat
						// starts MainActivity itself on its success and error paths.
						startActivity(new Intent(LogoActivity.this, MainActivity.class));
						finish();
					} else {
						loginChat();
					}
					
					// This thread is started on both sub-paths, after navigation has been
					// triggered, so the HTTP login refreshes the stored user while the main screen
					// is already showing.
					new Thread(new Runnable() {
						@Override
						public void run() {
							login(user);
						}
						
					}).start();
					
				} else {
					// Clearing the stored user makes MainActivity start in a logged-out state.
					ChatApplication.getInstance().saveUser(null);
					startActivity(new Intent(LogoActivity.this, MainActivity.class));
					finish();
				}
			}
         	   
		});		
	}		
	/**
     * 自动登录
     * 
     * @param user
     */
    public void login(User user) {
    	// login posts the stored account and password to the login URL through AsynHttp and saves
    	// the returned profile.
    	String path= ChatHttpUrl.HOSTURL+ChatHttpUrl.LOGIN_URL; // 请求路径
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("account", user.getAccount());
		param.put("pwd", user.getPassword());
		new AsynHttp(new HttpTask(path, param) {
			String result = null;
			User u;
			@Override
			public void onSuccess(String r) {
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(r);
					result = jsonobj!=null?jsonobj.getString("result"):null;
					// Only a "result" value of "success" builds a fresh User with the same
					// credentials for JSONUtil to fill; any parse error is swallowed, which leaves
					// u null.
					if(jsonobj!=null && "success".equals(jsonobj.getString("result"))){
						u = new User(user.getAccount(), user.getPassword());
						JSONUtil.parseUser(jsonobj, u);
					}
				} catch (Exception e) {
				}
			}
			// A null u, from a failed or unparsable response, means the previously stored user is
			// kept unchanged.
			@Override
			public void onFinished() {
				 //保存用户数据
				if (u != null) 
					ChatApplication.getInstance().saveUser(u);
				finish();
			}
			// On an HTTP error the stored user is left as it was and only the activity is closed.
			@Override
			public void onError() {
				//登录失败
				finish();
			}
		});
		
    }
    
    
    /**
	 * 登录
	 */
	public void loginChat() {
		
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(ChatApplication.getInstance().getUser_2().getEase_account(), ChatApplication.getInstance().getUser_2().getEase_pwd(), new EMCallBack() {
			

			// Loads local groups and conversations, then fetches the blacklist and groups from the
			// server and updates the nickname. If any step throws, the catch block clears the user
			// and opens MainActivity on the UI thread.
			@Override
			public void onSuccess() {
				try {
				
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和会话
						// 不是必须的，不加sdk也会自动异步去加载
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();

					// The server blacklist is saved locally before the groups are fetched; an
					// exception here skips the remaining steps and goes to the catch block.
					List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
					EMContactManager.getInstance().saveBlackList(blackList);
					EMGroupManager.getInstance().getGroupsFromServer();
					// 更新当前用户的nickname
					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(ChatApplication.getInstance().getCurrentUserNick());
					if (!updatenick) {
						EMLog.e("LoginActivity", "update current user nick fail");
					}
					startActivity(new Intent(LogoActivity.this, MainActivity.class));
					finish();
		

				} catch (Exception e) {
					e.printStackTrace();
					
					//启动微梦主界面
					runOnUiThread(new Runnable() {
						public void run() {
							ChatApplication.getInstance().saveUser(null);
							startActivity(new Intent(LogoActivity.this, MainActivity.class));
							finish();
						}
					});
				
				}
			}
			

			@Override
			public void onProgress(int progress, String status) {
			}

			// A failed chat login also clears the stored user, so the next launch takes the
			// logged-out path.
			@Override
			public void onError(int code, String message) {

					//启动微梦主界面
					ChatApplication.getInstance().saveUser(null);
					startActivity(new Intent(LogoActivity.this, MainActivity.class));
					finish();
			}
		});
	}
	
	/**
	 * Reapplies the same orientation-to-background mapping as onCreate, reading the current
	 * resources configuration rather than newConfig.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	welcome.setBackgroundResource(R.drawable.welcomeh);
	    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	welcome.setBackgroundResource(R.drawable.welcome_one);
	    }
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
