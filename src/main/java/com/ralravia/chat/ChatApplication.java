/*
 * Process-wide application object that sets up the chat SDK helper, the image loader and the
 * sharing SDK at startup, then acts as a hub that other code reaches through the static instance
 * or applicationContext. It keeps a newest-first list of live activities so they can be looked up
 * or finished by simple class name. The logged-in user is stored as separate keys in one
 * SharedPreferences file by saveUser and rebuilt lazily by getUser_2. Contacts and groups load
 * lazily from their DAOs, but only while a user is cached in the field. Logout ends any call and
 * signs out of the chat service; when a user is present it also closes both databases, wipes the
 * preferences and drops all cached user data.
 */
package com.ralravia.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ralravia.chat.DemoHXSDKHelper;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.chat.db.DbOpenHelper;
import com.ralravia.chat.db.GroupDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.GradeClass;
import com.ralravia.chat.domain.Group;
import com.ralravia.chat.domain.User;
import com.ralravia.wm.R;
import com.ralravia.wm.db.WMDbOpenHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatApplication extends Application {  
	/**log调试标志*/
	@SuppressWarnings("unused")
	public static final String LOG="WMChat";
	/**存储用户信息的XML文件名称*/
	private final static String PARAM_NAME = "WMParentsLoginUser";
	/**
	 * Preference key for the login timestamp that saveUser writes and hasExpired reads; when the
	 * key is absent it reads as 0, which hasExpired treats as expired.
	 */
	private final static String LOGIN_TIME = "time";
	/**
	 * Static copy of this application, assigned in attachBaseContext so it is usable before
	 * onCreate; it is null before that.
	 */
	public static  Context applicationContext;
    /**
     * Cached logged-in user; it stays null until setUser, saveUser or getUser_2 fills it, and it
     * gates the lazy loading of contacts and groups.
     */
    private User user;
	static public String USER_AREA = "1";
	/** 短信验证码服务（SMSSDK）的应用标识 */
	public static String APPKEY = "wmparents";
	public static String APPSECRET = "wmparents";
    
	/**设置网络之后，onActivityResult的消息*/
	private final static int NET_SET_RESULT = 1;
    //创建集合array
    private List<Activity> allActivity = new ArrayList<Activity>();
    /**
     * Static nickname, set from User.getName in setUser and reset to empty by logout.
     */
    private static String currentUserNick = "";
	/**
	 * Created when the class initializes, before onCreate calls onInit on it.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	private Map<String, Contact> contactNameMap;
	/**
	 * Lazily loaded contact cache; null means not loaded yet, while an empty list is kept as it
	 * is.
	 */
	private List<Contact> contactList;
	private List<Group> groups;
	/**
	 * Static counter, reset to 0 on logout.
	 */
	private static int newFriendsCount=0;	//好友或群邀请数量，以后还可能是其他数量
    
	/**
	 * Set in attachBaseContext and again in onCreate.
	 */
	private static ChatApplication instance;

	/** 应用一接上上下文即可取用（清单中的接收器可能在onCreate之前创建） */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		applicationContext = this;
		instance = this;
	}
    /** 
     * 初始化环信SDK、图片加载器及ShareSDK 
     */  
    @Override  
    public void onCreate() {  
        super.onCreate();
		applicationContext = this;
		instance=this;
		
		// 初始化环信SDK
		Log.d("EMChat Demo", "initialize EMChat SDK");
		hxSDKHelper.onInit(applicationContext);
		// Default display options: images are cached in memory and on disk, downsampled by an
		// integer sample factor and decoded as RGB_565, which takes 2 bytes per pixel instead of
		// the 4 that ARGB_8888 needs.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)  
				.cacheOnDisk(true)  
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
				.bitmapConfig(Bitmap.Config.RGB_565)  
				.build();
		// The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and at 100 files; the
		// ImageLoader singleton must be initialized with this before any display call.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				.Builder(getApplicationContext())  
				.defaultDisplayImageOptions(defaultOptions)
		        .discCacheSize(50 * 1024 * 1024)//缓存到文件的最大数据  
				.discCacheFileCount(100) //文件数量  
				.writeDebugLogs()
				.build();  
		ImageLoader.getInstance().init(config);

		//初始化ShareSDK
		ShareSDK.initSDK(this);
    }
	/**
	 * Returns the instance stored at attach time, or null if called before attachBaseContext.
	 */
	public static ChatApplication getInstance() {
		return instance;
	}
    /**
     * Inserts at index 0 so the list runs newest first; an activity that is already present keeps
     * its place and is not added twice.
     */
    public void addActivity(Activity activity) {  
        if (!allActivity.contains(activity)) {  
            allActivity.add(0,activity);  
        }  
    }  
  
    /**
     * Without a matching removal, the list keeps holding the activity until finishAllActivitys
     * clears it.
     */
    public void removeActivity(Activity activity) {  
        allActivity.remove(activity);  
    }  
  
    /**
     * Finishes each activity that is not already finishing, then empties the list; clearing only
     * after the loop avoids the ConcurrentModificationException that removing inside a for-each
     * would throw.
     */
    public void finishAllActivitys() {  
        for (Activity ac : allActivity) { 
			if(!ac.isFinishing()){
				ac.finish();
			}
        }  
		allActivity.clear();
    }  
    /**
     * Matches the simple class name, the text after the last dot, so com.x.MainActivity gives
     * MainActivity. The loop does not stop on a hit, so with several matches the last in the list,
     * which is the oldest added, is returned; it returns null when none match.
     */
    public Activity getActivityByName(String name){
    	Activity ac = null;
    	for (Activity activity : allActivity) { 
    		String className = activity.getClass().getName();
    		if(className.substring(className.lastIndexOf(".") + 1).equals(name)){
    			ac = activity;
    		}
        }
    	return ac;
    }
    /**
     * Finishes every activity whose simple class name matches, but leaves them in the list.
     */
    public void finishActivity(String name){
    	for (Activity activity : allActivity) { 
    		String className = activity.getClass().getName();
    		if(className.substring(className.lastIndexOf(".") + 1).equals(name)){
    			activity.finish();
    		}
        }
    }
	 /** 
		 * login out method
		 */
		public void logout() {
			// Ends any active call first; endCall swallows its own exception, so logout goes on
			// regardless.
			endCall();
			// logout huanxin easemod chat
			EMChatManager.getInstance().logout();
			
			// Local cleanup runs only when a user is cached; with user null, only the chat
			// sign-out happens.
			if(user!=null){
				DbOpenHelper.getInstance(applicationContext).closeDB();
				WMDbOpenHelper.getInstance(applicationContext).closeDB();
				// Mode 0 is MODE_PRIVATE; clearing the file removes the stored credentials and the
				// login time, so hasExpired then reports true.
				SharedPreferences sp = applicationContext.getSharedPreferences(PARAM_NAME, 0);
				sp.edit().clear().commit();
				currentUserNick = "";
				setUser(null);
				setNewFriendsCount(0);
				setGroups(null);
				setContactList(null);
				contactNameMap = null;
			}
		}

		/**
		 * Asynchronous variant: local state is cleared and all activities are finished only in
		 * onSuccess. On error nothing local changes and the code and message are passed on. The
		 * callback may be null.
		 */
		public void logout(final EMCallBack callback) {
			endCall();
			hxSDKHelper.logout(new EMCallBack() {

				@Override
				public void onSuccess() {
					if(user!=null){
						DbOpenHelper.getInstance(applicationContext).closeDB();
						WMDbOpenHelper.getInstance(applicationContext).closeDB();
						SharedPreferences sp = applicationContext.getSharedPreferences(PARAM_NAME, 0);
						sp.edit().clear().commit();
						currentUserNick = "";
						setUser(null);
						setNewFriendsCount(0);
						setGroups(null);
						setContactList(null);
						contactNameMap = null;
					}
					// Runs even when no user was cached.
					finishAllActivitys();
					if (callback != null) {
						callback.onSuccess();
					}
					
				}

				@Override
				public void onError(int code, String message) {
					if (callback != null) {
						callback.onError(code, message);
					}
					
				}

				@Override
				public void onProgress(int progress, String status) {
					if (callback != null) {
						callback.onProgress(progress, status);
					}
				}

			});
		}
		/**
		 * Catches any exception so that a failed call end never stops logout.
		 */
		void endCall() {
			try {
				EMChatManager.getInstance().endCall();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	/**
	 * A null user clears the whole preferences file and the cached user, then returns early.
	 */
	public void saveUser(User user){
		SharedPreferences sp=applicationContext.getSharedPreferences(PARAM_NAME, 0);
		if(user==null){//忘记用户
			sp.edit().clear().commit();
			this.setUser(null);
			return;
		}
		// Every user field plus the current time under LOGIN_TIME goes in one commit; classes are
		// stored as a JSON string that getUser_2 parses back with JSON.parseArray.
		sp.edit()
		.putString("account", user.getAccount())
		.putString("pwd", user.getPassword())
		.putLong("id", user.getId())
		.putInt("usertype", user.getUsertype())
		.putString("name", user.getName())
		.putString("role_name", user.getRole_name())
		.putString("email", user.getEmail())
		.putString("mobile", user.getMobile())
		.putString("unit_name", user.getUnit_name())
		.putString("unit_type_name", user.getUnit_type_name())
		.putString("gender", user.getGender())
		.putString("birthday", user.getBirthday())
		.putString("nation_name", user.getNation_name())
		.putString("duty_name", user.getDuty_name())
		.putString("logo", user.getLogo())
		.putLong("old_id", user.getOld_id())
		.putString("ease_account", user.getEase_account())
		.putString("ease_pwd", user.getEase_pwd())
		.putLong("unit_id", user.getUnit_id())
		.putInt("signed", user.getSigned())
		.putString("province_code", user.getProvince_code())
		.putString("city_code", user.getCity_code())
		.putString("district_code", user.getDistrict_code())
		.putString("school_id", user.getSchool_id())
		.putString("country_code", user.getCountry_code())
		.putString("school_class_id", user.getSchool_class_id())
		.putString("classes", JSON.toJSONString(user.getClasses()))
		.putLong(LOGIN_TIME, System.currentTimeMillis())//保存登录时间
		.commit();
		// The cache is updated after the commit, and setUser also refreshes currentUserNick.
		this.setUser(user);
	}
	/**
	 * 更新头像路径，只更新一项，便于快速操作。
	 */
	public void updateUserLogo(String newLogo){
		SharedPreferences sp=applicationContext.getSharedPreferences(PARAM_NAME, 0);
		// Only the preferences change; the cached user object keeps its old logo.
		sp.edit().putString("logo", newLogo).commit();
	}
	/**
	 * A null user clears the field but leaves currentUserNick unchanged.
	 */
	public void setUser(User user){
		this.user=user;
		if(null!=user){
			currentUserNick=user.getName();
		}
	}
	/**返回用户信息*/
	public User getUser_2(){
		SharedPreferences sp=applicationContext.getSharedPreferences(PARAM_NAME, 0);
		// Rebuilds the user only when nothing is cached and a non-null account is stored;
		// otherwise it returns the cached user, or null when logged out. Missing keys fall back to
		// null for strings, -1 for id and 0 for the other numbers.
		if(user==null && sp.contains("account") && sp.getString("account", null)!=null){
			user=new User();
			user.setAccount(sp.getString("account", null));
			user.setPassword(sp.getString("pwd", null));
			user.setId(sp.getLong("id", -1));
			user.setUsertype(sp.getInt("usertype", 0));
			user.setName(sp.getString("name", null));
			user.setRole_name(sp.getString("role_name", null));
			user.setEmail(sp.getString("email", null));
			user.setMobile(sp.getString("mobile", null));
			user.setUnit_name(sp.getString("unit_name", null));
			user.setUnit_type_name(sp.getString("unit_type_name", null));
			user.setGender(sp.getString("gender", null));
			user.setBirthday(sp.getString("birthday", null));
			user.setNation_name(sp.getString("nation_name", null));
			user.setDuty_name(sp.getString("duty_name", null));
			user.setLogo(sp.getString("logo", null));
			user.setOld_id(sp.getLong("old_id", user.getOld_id()));
			user.setEase_account(sp.getString("ease_account", null));
			user.setEase_pwd(sp.getString("ease_pwd", null));
			user.setUnit_id(sp.getLong("unit_id", 0));
			user.setSigned(sp.getInt("signed", 0));
			user.setProvince_code(sp.getString("province_code", null));
			user.setCity_code(sp.getString("city_code", null));
			user.setDistrict_code(sp.getString("district_code", null));
			user.setSchool_id(sp.getString("school_id", null));
			user.setCountry_code(sp.getString("country_code", null));
			user.setSchool_class_id(sp.getString("school_class_id", null));
			// A null parse result is kept as a null array rather than an empty one.
			List<GradeClass> classes = JSON.parseArray(sp.getString("classes", null), GradeClass.class);
			user.setClasses(classes == null ? null : classes.toArray(new GradeClass[0]));
		}
		return user;
	}
	public String getCurrentUserNick() {
		return currentUserNick;
	}
	public void setCurrentUserNick(String currentUserNick) {
		this.currentUserNick = currentUserNick;
	}
	public int getNewFriendsCount() {
		return newFriendsCount;
	}
	public void setNewFriendsCount(int newFriendsCount) {
		this.newFriendsCount = newFriendsCount;
	}
	public void setStrangerList(Map<String,Contact> List){
		
	}
	public List<Group> getGroups() {
		// Loads from GroupDao only when a user is cached; a null result leaves groups null, so the
		// next call queries again.
		if(groups==null && user!=null){
			GroupDao dao=new GroupDao(applicationContext);
			groups=dao.getContactGroupList();
		}
		return groups;
	}
	public void setGroups(List<Group> groups){
		this.groups=groups;
	}
	/**
	 * 
	 * @return	groupMap	分组好的所有联系人
	 */
	public Map<String, List<Contact>> getContactMap(){
		// Groups contacts by getGroup into a new map on each call, keeping list order. For
		// example, A(g1), B(g2), C(g1) give {g1:[A,C], g2:[B]}. Missing or empty contacts give an
		// empty map, never null.
		List<Contact> list=this.getContactList();//用户信息已在contactlist中
		Map<String,List<Contact>> contactMap=new HashMap<String,List<Contact>>();
		if(list!=null && list.size()>0){
			Log.v("WMParentsChat", ""+list.size());
			for(Contact contact:list){
				List<Contact> contactTmpList=contactMap.get(contact.getGroup());
				if(contactTmpList!=null){
					contactTmpList.add(contact);
				}else
				{
					List<Contact> tmpList=new ArrayList<Contact>();
					tmpList.add(contact);
					contactMap.put(contact.getGroup(), tmpList);
				}
			}
		}
		return contactMap;
	}
	public List<Contact> getContactList(){
        // Same lazy rule as getGroups: the query runs only while a user is cached, and it repeats
        // while the result stays null.
        if(contactList==null && user!=null){
        	ContactDao dao=new ContactDao(applicationContext);
			contactList=dao.getContactList();
        }
		return contactList;
    }
	/**
	 * Removes only the first contact with that ease id. Returning right after the removal stops
	 * the for-each before it could throw ConcurrentModificationException. Each stored contact's
	 * ease id must be non-null, since equals is called on it.
	 */
	public void removeContact(String easeid){
		if(contactList!=null && contactList.size()>0)
			for (Contact contact : contactList) {
				if(contact.getEase_userid().equals(easeid)){
					contactList.remove(contact);
					return;
				}
			}
	}
	/**给User添加好友信息。适用于添加好友成功，更新信息*/
	public void addContact(Contact contact){
		// Ignored until the list is loaded and a user is cached; duplicates are not checked.
		if(contactList==null || user==null)
			return;
		contactList.add(contact);
	}
	
	/**给User添加好友信息，传入集合,合并群用户信息。适用于添加好友成功，更新信息*/
	public void addContacts(List<Contact> contacts){
		// Same guard as addContact; passing a null list would make addAll throw.
		if(contactList==null || user==null)
			return;
		contactList.addAll(contacts);
	}
	/**
	 * Builds a fresh map keyed by ease user id on each call; if two contacts share an id, the
	 * later one in the list wins.
	 */
	public Map<String,Contact> getContactNameMap(){
		List<Contact> list=this.getContactList();//用户信息已在contactlist中
		Map<String,Contact> contactMap=new HashMap<String,Contact>();
		if(list!=null && list.size()>0){
			Log.v("WMParentsChat", ""+list.size());
			for(Contact contact:list){
				contactMap.put(contact.getEase_userid(), contact);
			}
		}
		return contactMap;
	}
	 public void setContactList(List<Contact> contactList) {
		 this.contactList = contactList;
	    }
	 /**
		 * 判断存储的用户信息是否已经过期。
		 * 1、无登录时间时需要登录
		 * 2、登录时间超过30天也会要求登录
		 * @return	是否过期
		 */
		public boolean hasExpired(){
			SharedPreferences sp=applicationContext.getSharedPreferences(PARAM_NAME, 0);
			long time=sp.getLong(LOGIN_TIME, 0);
			long nowtime=System.currentTimeMillis();
			// The 24L forces long arithmetic: 24*30*3600*1000 = 2,592,000,000 ms, which is above
			// Integer.MAX_VALUE (2,147,483,647), so int math would overflow. A stored time of 0,
			// meaning no login was saved, always counts as expired.
			long expiredTime=24L*30*3600*1000;//有效期30天
			if(time==0 ||(nowtime-time)>expiredTime){
				return true;
			}
			return false;
		}
	/**
	 * Offers either wireless settings or quitting. Settings are started with request code
	 * NET_SET_RESULT so the calling activity gets the result in onActivityResult.
	 */
	public void AlertNetError(final Activity context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.NoRouteToHostException);
		builder.setMessage(R.string.NetConnectException);
		builder.setPositiveButton(R.string.net_setting, new DialogInterface.OnClickListener() {   
            public void onClick(DialogInterface dialog, int which) {   
                dialog.dismiss(); 
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);  
                context.startActivityForResult(intent, NET_SET_RESULT);      
            }   
        });
		builder.setNegativeButton(R.string.exit_app, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				exitApp(context);
			}
		});
		builder.create().show();
	}
	/**
	 * 退出应用
	 * @param context
	 */
	public void exitApp(Context context){
		// Closes the chat database, then ends the whole process with status 0.
		DbOpenHelper.getInstance(context).closeDB();
		System.exit(0);
	}
	
	/**
	 * Confirmation dialog built from a custom layout. On confirm it logs out, catching any
	 * exception so the process still exits; cancel just dismisses it.
	 */
	public void promptExitApp(final Activity context){
		AlertDialog.Builder ab=new AlertDialog.Builder(context);
		View msgview =LayoutInflater.from(context).inflate(R.layout.exitdialog, null);
		ab.setView(msgview);
		ab.setPositiveButton(R.string.app_exit_ok,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					logout();
				} catch (Exception e) {
					e.printStackTrace();
				}
				exitApp(context); 
			}
		});
		ab.setNegativeButton(R.string.app_exit_cancel, null);
		ab.show();
	}
}
