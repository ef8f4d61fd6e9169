package com.ralravia.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.ralravia.chat.domain.User;
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.utils.NotificationUtil;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.LogoActivity;
import com.ralravia.wm.activity.MainActivity;
import com.ralravia.wm.activity.NewsWordsDetailActivity;
import com.ralravia.wm.db.PushCourseMessageDao;
import com.ralravia.wm.db.PushMessageDao;
import com.ralravia.wm.db.PushNewsMessageDao;
import com.ralravia.wm.db.PushWorkMessageDao;
import com.ralravia.wm.domain.PushCourseMessage;
import com.ralravia.wm.domain.PushNewsMessage;
import com.ralravia.wm.domain.PushWorkMessage;
import com.ralravia.work.activity.WorkDetailActivity;

/**
 * 自定义接收器
 */
public class WMParentsJPushReceiver extends BroadcastReceiver {
	private static final String TAG = "WMParentsJPushReceiver";
	// 当前登录用户
	User user = ChatApplication.getInstance().getUser_2();
	// 推送消息本地存储dao
	PushMessageDao messageDao;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (user!=null) {
			messageDao = new PushMessageDao(context);
		}
		Log.d(TAG, "[MyReceiver] 接收到推送下来的通知EXTRAS:" + JSON.toJSONString(bundle));
		String extrajsondata = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.d(TAG, "[MyReceiver] 接收到推送下来的通知EXTRA_EXTRA:" + extrajsondata);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.v(TAG, "Registration ID : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 用户接收到自定义消息模式：转换为普通通知到通知栏显示
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// 解析推送消息方法
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			Log.e(TAG, "[MyReceiver] 接收到推送下来的消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomNotification(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
			String msgid = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			String title1 = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

			if (messageDao != null) {
				messageDao.updateReadFlag(Long.parseLong(msgid));
			}

			Log.v(TAG, "用户点击打开通知消息ID：" + msgid);
			Log.v(TAG, "用户点击打开通知消息标题：" + title1);
			Log.v(TAG, "用户点击打开通知消息内容：" + content);
			Log.v(TAG, "用户点击打开通知消息附加信息：" + extras);
			// 打开自定义的Activity
			Activity mainActiviti = ChatApplication.getInstance().getActivityByName("MainActivity");
			User user = ChatApplication.getInstance().getUser_2();

			if (mainActiviti != null) {
				Intent i = new Intent(context, MainActivity.class);
				i.putExtras(bundle);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else {
				Intent i = new Intent(context, LogoActivity.class);
				i.putExtras(bundle);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}

			// 主要是处理点击后的动作
			JSONObject extraJson = null;
			try {
				extraJson = JSON.parseObject(extras);
			} catch (Exception e) {
				Log.w(TAG, "Unexpected: extras1 is not a valid json");
				e.printStackTrace();
			}
			if (extraJson != null) {
				String content_type = extraJson.getString("content_type");
				String time = extraJson.getString("time");
				String mes_type = extraJson.getString("mes_type");
				String course_id = extraJson.getString("course_id");
				String course_title = extraJson.getString("title");
				String subtitle = extraJson.getString("subtitle");
				String img = extraJson.getString("img");
				String category_id = extraJson.getString("category_id");
				String addtime = extraJson.getString("addtime");
				String user_id = extraJson.getString("user_id");
				String user_type = extraJson.getString("user_type");
				String author = extraJson.getString("author");
				String dataId = extraJson.getString("data_id");
				String course_detail_id = extraJson.getString("course_detail_id");
				String course_detail_title = extraJson.getString("course_detail_title");
				String start_time = extraJson.getString("start_time");
				String end_time = extraJson.getString("end_time");
				Log.v(TAG, "用户点击打开通知消息内容类型：" + content_type);
				if ("1".equals(content_type)) {

					// 资讯
					Intent intent2 = new Intent(context, NewsWordsDetailActivity.class);
					try {
						intent2.putExtra("id", Integer.parseInt(dataId));
					} catch (NumberFormatException e) {
						Log.w(TAG, "Unexpected: data_id is not a number");
						return;
					}
					intent2.putExtra("title", course_title);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
				} else if ("2".equals(content_type)) {
					Intent intent2 = new Intent(context, ResourceDetailPlayerActivity.class);
					try {
						intent2.putExtra("id", Long.parseLong(course_id));
					} catch (NumberFormatException e) {
						Log.w(TAG, "Unexpected: course_id is not a number");
						return;
					}
					intent2.putExtra("title", course_title);
					intent2.putExtra("img", img);
					intent2.putExtra("intro", "");
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
				} else if ("3".equals(content_type)) {
					// 试题要判断登录状态
					if (user != null) {// 已经登录
						if (ChatApplication.getInstance().getUser_2() != null) {
							
							Intent intent2 = new Intent(context, WorkDetailActivity.class);
							try {
								intent2.putExtra("id", Integer.parseInt(dataId));
							} catch (NumberFormatException e) {
								Log.w(TAG, "Unexpected: data_id is not a number");
								return;
							}
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent2);
						} 
						
						
					}

				} else if ("4".equals(content_type)) {
				} else if ("5".equals(content_type)) {
				}
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 处理自定义消息（内容类型）：1资讯 2课程 3试题
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void processCustomMessage(Context context, Bundle bundle) {
		String content_type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		Log.v(TAG, "消息类型：" + content_type);
		if ("1".equals(content_type)) {
			// 处理资讯类型
			processNewsMessage(context, bundle);
		} else if ("2".equals(content_type)) {
			processCoursesMessage(context, bundle);
		} else if ("3".equals(content_type)) {
			processWorkMessage(context, bundle);

		} else if ("4".equals(content_type)) {
		} else if ("5".equals(content_type)) {
		}
	}

	// 通知推送
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void processCustomNotification(Context context, Bundle bundle) {
		int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		String msg_id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		String content = bundle.getString(JPushInterface.EXTRA_ALERT);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

		Log.v(TAG, "通知消息ID：" + msg_id);
		Log.v(TAG, "通知消息标题：" + title);
		Log.v(TAG, "通知消息内容：" + content);
		Log.v(TAG, "通知消息附加信息：" + extras);
		JSONObject extraJson = null;
		try {
			extraJson = JSON.parseObject(extras);
		} catch (Exception e) {
			Log.w(TAG, "Unexpected: extras is not a valid json");
			e.printStackTrace();
		}
		if (extraJson != null) {
			String content_type = extraJson.getString("content_type");
			String time = extraJson.getString("time");
			Log.v(TAG, "通知消息内容类型：" + content_type);
			if ("1".equals(content_type)) {
				// 处理资讯类型
				PushNewsMessage mes = new PushNewsMessage(0, msg_id, content_type, title, content, time, 0, 0);
				processNewsNotification(context, extraJson, mes);
			} else if ("2".equals(content_type)) {
				PushCourseMessage mes = new PushCourseMessage(0, msg_id, content_type, title, content, time, 0, 0);
				processCourseNotification(context, extraJson, mes);
			} else if ("3".equals(content_type)) {
				PushWorkMessage mes = new PushWorkMessage(0, msg_id, content_type, title, content, time, 0, 0);
				processWorkNotification(context, extraJson, mes);
			} else if ("4".equals(content_type)) {
			} else if ("5".equals(content_type)) {
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void processNewsNotification(Context context, JSONObject extraJason, PushNewsMessage mes) {
		String mes_type = extraJason.getString("mes_type");
		String dataId = extraJason.getString("data_id");
		String newsTitle = extraJason.getString("title");
		String newsBody = extraJason.getString("message");

		mes.setDataId(dataId);
		mes.setMes_type(mes_type);
		mes.setNewsTitle(newsTitle);
		mes.setNewsBody(newsBody);

		PushNewsMessageDao newsMessageDao = new PushNewsMessageDao(context);
		newsMessageDao.savemes(mes);
		Activity mainActiviti = ChatApplication.getInstance().getActivityByName("MainActivity");
		if (mainActiviti != null) {
			((MainActivity) mainActiviti).handler.sendEmptyMessage(2);
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void processCourseNotification(Context context, JSONObject extraJason, PushCourseMessage mes) {
		String mes_type = extraJason.getString("mes_type");
		String course_id = extraJason.getString("course_id");
		String course_title = extraJason.getString("title");
		String subtitle = extraJason.getString("subtitle");
		String img = extraJason.getString("img");
		String category_id = extraJason.getString("category_id");
		String addtime = extraJason.getString("addtime");
		String user_id = extraJason.getString("user_id");
		String user_type = extraJason.getString("user_type");
		String author = extraJason.getString("author");
		String course_detail_id = extraJason.getString("course_detail_id");
		String course_detail_title = extraJason.getString("course_detail_title");
		String start_time = extraJason.getString("start_time");
		String end_time = extraJason.getString("end_time");

		mes.setMes_type(mes_type);
		mes.setCourse_id(course_id);
		mes.setCourse_title(course_title);
		mes.setSubtitle(subtitle);
		mes.setImg(img);
		mes.setCategory_id(category_id);
		mes.setAddtime(addtime);
		mes.setUser_id(user_id);
		mes.setUser_type(user_type);
		mes.setAuthor(author);
		mes.setStart_time(start_time);
		mes.setEnd_time(end_time);

		PushCourseMessageDao newsMessageDao = new PushCourseMessageDao(context);
		newsMessageDao.savemes(mes);
		Activity mainActiviti = ChatApplication.getInstance().getActivityByName("MainActivity");
		if (mainActiviti != null) {
			((MainActivity) mainActiviti).handler.sendEmptyMessage(2);
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void processWorkNotification(Context context, JSONObject extraJason, PushWorkMessage mes) {
		String mes_type = extraJason.getString("mes_type");
		String time = extraJason.getString("time");
		String data_id = extraJason.getString("data_id");
		String content = extraJason.getString("content");
		String teacherid = extraJason.getString("teacherid");
		String teachername = extraJason.getString("teachername");
		String teachericon = extraJason.getString("teachericon");
		String subject_id = extraJason.getString("subject_id");
		String subject = extraJason.getString("subject");
		String addtime_str = extraJason.getString("addtime_str");
		String endtime_str = extraJason.getString("endtime_str");

		mes.setMes_type(mes_type);
		mes.setData_id(data_id);
		mes.setContent(content);
		mes.setTeacherid(teacherid);
		mes.setTeachericon(teachericon);
		mes.setTeachername(teachername);
		mes.setSubject_id(subject_id);
		mes.setSubject(subject);
		mes.setAddtime_str(addtime_str);
		mes.setEndtime_str(endtime_str);

		PushWorkMessageDao workMessageDao = new PushWorkMessageDao(context);
		workMessageDao.savemes(mes);
		Activity mainActiviti = ChatApplication.getInstance().getActivityByName("MainActivity");
		if (mainActiviti != null) {
			((MainActivity) mainActiviti).handler.sendEmptyMessage(2);
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void processNewsMessage(Context context, Bundle bundle) {
		String content_type = "1";

		String msgid = bundle.getString(JPushInterface.EXTRA_MSG_ID);
		int nid = ++NotificationUtil.notificationId;
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

		Log.v(TAG, "自定义消息标题：" + title);
		Log.v(TAG, "自定义消息内容：" + content);
		Log.v(TAG, "自定义消息附加信息：" + extras);
		PushNewsMessage mes = null;
		JSONObject extraJason = null;
		try {
			extraJason = JSON.parseObject(extras);
			String mes_type = extraJason.getString("mes_type");
			String time = extraJason.getString("time");
			String dataId = extraJason.getString("data_id");
			String newsTitle = extraJason.getString("title");
			String newsBody = extraJason.getString("message");

			mes = new PushNewsMessage(0, msgid, content_type, title, content, time, 0, 0);
			mes.setDataId(dataId);
			mes.setMes_type(mes_type);
			mes.setNewsTitle(newsTitle);
			mes.setNewsBody(newsBody);

			PushNewsMessageDao newsMessageDao = new PushNewsMessageDao(context);
			newsMessageDao.savemes(mes);

		} catch (Exception e) {
			Log.w(TAG, "Unexpected: extras is not a valid json");
			e.printStackTrace();
		}
		Activity mainActiviti = ChatApplication.getInstance().getActivityByName("MainActivity");
		if (mainActiviti != null) {
			((MainActivity) mainActiviti).handler.sendEmptyMessage(2);
		}
		String notificationTitle = title;
		String notificationMessage = content;
		// 针对资讯详情跳转，判断有无
		Intent openintent;
		if (mes != null && mes.getDataId() != null) {// 资讯
			openintent = new Intent(context, NewsWordsDetailActivity.class);
			openintent.putExtra("id", Integer.parseInt(mes.getDataId()));
			openintent.putExtra("title", mes.getNewsTitle());
		} else {
			openintent = new Intent(context, MainActivity.class);
			openintent.putExtra("index", 4);
		}

		openintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 1)获取通知管理器
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 2)设置图标
		int icon = R.drawable.icon;
		// 3)状态栏显示
		long when = System.currentTimeMillis();
		// 4)创建一个意图
		PendingIntent contentIntent = PendingIntent.getActivity(context, nid, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 5)构建一个通知对象
		Notification notification = new Notification.Builder(context).setContentTitle(notificationTitle).setContentText(notificationMessage)
				.setContentIntent(contentIntent)
				.setSmallIcon(icon).build();

		notification.icon = icon;
		notification.when = when;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// 点击后自动清除通知
		// 6)发出通知
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = title + "：" + content;
		notificationManager.notify(nid, notification);

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void processCoursesMessage(Context context, Bundle bundle) {
		String content_type = "2";

		int nid = ++NotificationUtil.notificationId;
		String msgid = bundle.getString(JPushInterface.EXTRA_MSG_ID);
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

		Log.v(TAG, "自定义消息标题：" + title);
		Log.v(TAG, "自定义消息内容：" + content);
		Log.v(TAG, "自定义消息附加信息：" + extras);
		PushCourseMessage mes = null;

		JSONObject extraJson = null;
		try {
			extraJson = JSON.parseObject(extras);
			String time = extraJson.getString("time");
			String mes_type = extraJson.getString("mes_type");
			String course_id = extraJson.getString("course_id");
			String course_title = extraJson.getString("title");
			String subtitle = extraJson.getString("subtitle");
			String img = extraJson.getString("img");
			String category_id = extraJson.getString("category_id");
			String addtime = extraJson.getString("addtime");
			String user_id = extraJson.getString("user_id");
			String user_type = extraJson.getString("user_type");
			String author = extraJson.getString("author");
			String course_detail_id = extraJson.getString("course_detail_id");
			String course_detail_title = extraJson.getString("course_detail_title");
			String start_time = extraJson.getString("start_time");
			String end_time = extraJson.getString("end_time");

			mes = new PushCourseMessage(0, msgid, content_type, title, content, time, 0, 0);
			mes.setMes_type(mes_type);
			mes.setCourse_id(course_id);
			mes.setCourse_title(course_title);
			mes.setSubtitle(subtitle);
			mes.setImg(img);
			mes.setCategory_id(category_id);
			mes.setAddtime(addtime);
			mes.setUser_id(user_id);
			mes.setUser_type(user_type);
			mes.setAuthor(author);
			mes.setStart_time(start_time);
			mes.setEnd_time(end_time);

			PushCourseMessageDao newsMessageDao = new PushCourseMessageDao(context);
			newsMessageDao.savemes(mes);

		} catch (Exception e) {
			Log.w(TAG, "Unexpected: extras is not a valid json");
			e.printStackTrace();
		}
		Activity mainActiviti = ChatApplication.getInstance().getActivityByName("MainActivity");
		if (mainActiviti != null) {
			((MainActivity) mainActiviti).handler.sendEmptyMessage(2);
		}
		String notificationTitle = title;
		String notificationMessage = content;
		// 针对课程详情跳转，判断有无
		Intent openintent;
		if (mes != null && mes.getCourse_id() != null) {// 课程
			openintent = new Intent(context, ResourceDetailPlayerActivity.class);
			openintent.putExtra("id", Long.parseLong(mes.getCourse_id()));
			openintent.putExtra("title", mes.getCourse_title());
			openintent.putExtra("img", mes.getImg());
			openintent.putExtra("intro", "");
		} else {
			openintent = new Intent(context, MainActivity.class);
			openintent.putExtra("index", 4);
		}

		openintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 1)获取通知管理器
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 2)设置图标
		int icon = R.drawable.icon;
		// 3)状态栏显示
		long when = System.currentTimeMillis();
		// 4)创建一个意图
		PendingIntent contentIntent = PendingIntent.getActivity(context, nid, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 5)构建一个通知对象
		Notification notification = new Notification.Builder(context).setContentTitle(notificationTitle).setContentText(notificationMessage)
				.setContentIntent(contentIntent)
				.setSmallIcon(icon).build();

		notification.when = when;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// 点击后自动清除通知
		// 6)发出通知
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = title + "：" + content;
		notificationManager.notify(nid, notification);

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void processWorkMessage(Context context, Bundle bundle) {
		String content_type = "3";

		int nid = ++NotificationUtil.notificationId;
		String msgid = bundle.getString(JPushInterface.EXTRA_MSG_ID);
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

		Log.v(TAG, "自定义消息标题：" + title);
		Log.v(TAG, "自定义消息内容：" + content);
		Log.v(TAG, "自定义消息附加信息：" + extras);
		PushWorkMessage mes = null;
		JSONObject extraJson = null;
		try {
			extraJson = JSON.parseObject(extras);
			String mes_type = extraJson.getString("mes_type");
			String time = extraJson.getString("time");
			String dataId = extraJson.getString("data_id");
			String content1 = extraJson.getString("content");
			String teacherid = extraJson.getString("teacherid");
			String teachername = extraJson.getString("teachername");
			String teachericon = extraJson.getString("teachericon");
			String subject_id = extraJson.getString("subject_id");
			String subject = extraJson.getString("subject");
			String addtime_str = extraJson.getString("addtime_str");
			String endtime_str = extraJson.getString("endtime_str");

			mes = new PushWorkMessage(0, msgid, content_type, title, content, time, 0, 0);
			mes.setMes_type(mes_type);
			mes.setData_id(dataId);
			mes.setContent(content1);
			mes.setTeacherid(teacherid);
			mes.setTeachericon(teachericon);
			mes.setTeachername(teachername);
			mes.setSubject_id(subject_id);
			mes.setSubject(subject);
			mes.setAddtime_str(addtime_str);
			mes.setEndtime_str(endtime_str);

			PushWorkMessageDao workMessageDao = new PushWorkMessageDao(context);
			workMessageDao.savemes(mes);

		} catch (Exception e) {
			Log.w(TAG, "Unexpected: extras is not a valid json");
			e.printStackTrace();
		}
		Activity mainActiviti = ChatApplication.getInstance().getActivityByName("MainActivity");
		if (mainActiviti != null) {
			((MainActivity) mainActiviti).handler.sendEmptyMessage(2);
		}
		String notificationTitle = title;
		String notificationMessage = content;
		// 针对试题详情跳转，判断有无
		Intent openintent;
		if (mes != null && mes.getData_id()!=null) {// 试题
			openintent = new Intent(context, WorkDetailActivity.class);
			openintent.putExtra("id", Integer.parseInt(mes.getData_id()));
		} else {
			openintent = new Intent(context, MainActivity.class);
			openintent.putExtra("index", 4);
		}

		openintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 1)获取通知管理器
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 2)设置图标
		int icon = R.drawable.icon;
		// 3)状态栏显示
		long when = System.currentTimeMillis();
		// 4)创建一个意图
		PendingIntent contentIntent = PendingIntent.getActivity(context, nid, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 5)构建一个通知对象
		Notification notification = new Notification.Builder(context).setContentTitle(notificationTitle).setContentText(notificationMessage)
				.setContentIntent(contentIntent)
				.setSmallIcon(icon).build();

		notification.icon = icon;
		notification.when = when;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// 点击后自动清除通知
		// 6)发出通知
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = title + "：" + content;
		notificationManager.notify(nid, notification);

	}

	/**
	 * 获取未读消息数量
	 */
	public int getUnreadMSGCount(Context context) {
		int count = 0;
		// 推送消息
		PushMessageDao pushMessageDao = new PushMessageDao(context);
		int pushcount = 0;
		if (pushMessageDao != null) {
			pushcount = pushMessageDao.getUnreadMSGCount();
		}
		// 聊天消息
		int chatscount = getUnreadEaseMsgCount();
		// 邀请消息
		int contactscount = ChatApplication.getInstance().getNewFriendsCount();
		count = pushcount + chatscount + contactscount;
		return count;
	}

	/**
	 * 获取未读消息数
	 * 
	 * @return 除聊天室消息外的未读消息数
	 */
	public int getUnreadEaseMsgCount() {

		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		// 计算未读信息数量
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {// 聊天室
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
			}
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;

	}

}
