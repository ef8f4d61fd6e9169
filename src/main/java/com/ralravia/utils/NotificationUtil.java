/*
 * Turns a pushed answer message into a saved record and a status-bar notification.
 * notifyNewAnswerMessage reads title, message, q_id, answer_id and user_id from the JSON and saves
 * an AnswerMessage through NewAnswerMessageDao. It then builds the tap target: the question detail
 * screen when a user is logged in, or LogoActivity when none is. The notification title shows how
 * many messages the DAO lists after that save. Every call posts under the same id, so each new
 * notification replaces the last one instead of stacking.
 */
package com.ralravia.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ralravia.chat.ChatApplication;
import com.ralravia.question.activity.QuestionDetailActivity;
import com.ralravia.question.db.AnswerMessage;
import com.ralravia.question.db.NewAnswerMessageDao;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.LogoActivity;

public class NotificationUtil {
	private static final String TAG = "NotificationUtil";	// notification id
	public static int notificationId = 1;	
	/** * 新回答提醒*/	
	public static final int QUESTION_NEW_ANSWER_ID = 1;
	/** * 新回答提醒 */
	public static final String QUESTION_NEW_ANSWER = "QUESTION_NEW_ANSWER";	/** * 有新回答消息时通知 * 
	 * 收到的回答消息会先存储到数据库中
	 *  * @param msg  题目id：q_id  回答id：answerid
	 */
    public static void notifyNewAnswerMessage(Context context,JSONObject msg) {
    	// 回答标题 
    	String title = msg.getString("title"); 
    	// 回答内容 
    	String content = msg.getString("message");
    	// 题目id
    	int q_id = Integer.parseInt(msg.getString("q_id"));
    	// 回答id
    	int answer_id = Integer.parseInt(msg.getString("answer_id"));
    	// 回答者id
    	int ask_id = Integer.parseInt(msg.getString("user_id"));
    	// 保存为数据库对象
    	AnswerMessage am = new AnswerMessage(answer_id, ask_id, q_id);
    	// Integer.parseInt above throws NumberFormatException if any id is missing or not numeric,
    	// so in that case nothing is saved or shown.
    	NewAnswerMessageDao amd = new NewAnswerMessageDao(context);
    	// 存入数据库
    	amd.saveMessage(am);
    	Log.v(TAG, "q_id : "+q_id);
    	Intent intent = null;
    	if(ChatApplication.getInstance().getUser_2() == null){
    		// 用户未登录
    		intent = new Intent(context,LogoActivity.class);
			// LogoActivity gets the target screen name as an extra instead of a question id, since
			// there is no logged-in user to show the question to.
			intent.putExtra("intentClassName", "MainActivity");
    	}else{
    		intent = new Intent(context,QuestionDetailActivity.class);
    		// The id is put as a long, so the receiver has to read it with a long getter; an int
    		// getter would not find it and would return its default.
    		intent.putExtra("q_id", (long) q_id);
    	}
		// NEW_TASK is required when an activity is started from a context that is not an activity,
		// such as a service or receiver delivering the push.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	// 获取未读消息条数
    	String messageCount = amd.getMessagesList().size()+"条新通知";
    	// 通知图标
    	int icon = R.drawable.icon;
    	// 获取通知管理器
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE); 
    	long when = System.currentTimeMillis(); 
    	Notification notification = new Notification();
    	// 通知图标
    	notification.icon = icon; 
    	// 通知显示时间
    	notification.when = when; 
    	// 通知默认声音、震动
    	notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE; 
    	// 通知点击后自动取消
    	notification.flags = Notification.FLAG_AUTO_CANCEL;
    	notification.tickerText = title+"："+content;
    	// 定义点击通知后的处理事件
    	PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
    	// extras, so tapping always opens the question from the latest message.
    	notification.contentIntent = contentIntent;
    	// 通知标题显示未读条数，内容显示回答
    	notification.setLatestEventInfo(context, messageCount, title+"："+content, contentIntent);
    	// The fixed id 1 makes the manager replace any earlier answer notification.
    	notificationManager.notify(QUESTION_NEW_ANSWER_ID, notification);
    }
}
