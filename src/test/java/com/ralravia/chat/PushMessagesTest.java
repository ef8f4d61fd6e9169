package com.ralravia.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralravia.AppTest;
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.MainActivity;
import com.ralravia.wm.activity.MesNewsActivity;
import com.ralravia.wm.activity.NewsWordsDetailActivity;
import com.ralravia.server.WmServer;
import com.ralravia.wm.activity.MesConversationsFragment;
import com.ralravia.wm.db.PushMessageDao;
import com.ralravia.wm.db.PushWorkMessageDao;
import com.ralravia.work.WorkContent;
import com.ralravia.work.activity.StudentWorksTest;
import com.ralravia.work.activity.WorkDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushMessagesTest extends AppTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Fills every text extra from msgId, so each push shows distinct titles and contents.
	 */
	static void push(String action, String msgId, String type, String extra) {
		Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_MSG_ID, msgId)
				.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, type).putExtra(JPushInterface.EXTRA_TITLE, "通知" + msgId)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "通知" + msgId)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "内容" + msgId).putExtra(JPushInterface.EXTRA_ALERT, "内容" + msgId)
				.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		// Calls the receiver directly rather than broadcasting, so the message is stored and
		// notified before push returns.
		new WMParentsJPushReceiver().onReceive(app(), intent);
	}

	/** 主界面的消息页 */
	static View messagesTab(MainActivity main) {
		// Null until the message fragment is attached; callers poll this with waitFor.
		android.support.v4.app.Fragment tab = fragment(main, com.ralravia.wm.activity.MesConversationsFragment.class);
		return tab == null ? null : tab.getView();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void customMessagesGroupedByTypeThenRead() throws Exception {
		MainActivity main = startMain("parent");
		main.findViewById(R.id.btn_message).performClick();
		// mes_type 1 comes twice (data_id 8 and 9), then 2 and 3 once each. The message page
		// groups these into three rows.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "101", "1", "{\"mes_type\":\"1\",\"time\":\"2024-03-01 08:00\",\"data_id\":\"8\",\"title\":\"校园开放日\",\"message\":\"欢迎家长\"}");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "102", "1", "{\"mes_type\":\"1\",\"time\":\"2024-03-02 08:00\",\"data_id\":\"9\",\"title\":\"运动会\",\"message\":\"周五举行\"}");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "103", "2", "{\"mes_type\":\"2\",\"time\":\"2024-03-03 08:00\",\"course_id\":\"2\",\"title\":\"初中升学规划\"}");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "104", "3", "{\"mes_type\":\"3\",\"time\":\"2024-03-04 08:00\",\"data_id\":\"2\",\"content\":\"背诵课文\",\"subject\":\"语文\"}");
		// Each of the four custom messages posts its own notification.
		assertEquals(4, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
		// 先到的资讯通知仍打开它自己的资讯
		android.app.Notification first = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(8, shadowOf(first.contentIntent).getSavedIntent().getIntExtra("id", 0));
		waitFor(() -> messagesTab(main) != null);
		ListView list = (ListView) messagesTab(main).findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		View news = list.getAdapter().getView(0, null, list);
		assertEquals("资讯通知", text(news, R.id.name));
		// Unread count 2 is the two mes_type 1 pushes, 101 and 102.
		assertEquals("2", text(news, R.id.unread_msg_number));
		MesNewsActivity notices = start(MesNewsActivity.class, clickItem(main, list, 0));
		// Opening the news group marks every type "1" message read.
		assertEquals(0, new PushMessageDao(app()).getUnreadMSGCount("1"));
		ListView rows = (ListView) notices.findViewById(R.id.list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		Intent article = clickItem(notices, rows, 0);
		assertEquals(NewsWordsDetailActivity.class.getName(), article.getComponent().getClassName());
		// The context item's position 0 deletes the first notice, so the count goes from 2 to 1.
		notices.onContextItemSelected(contextItem(R.id.delete_message, 0));
		assertEquals(1, rows.getAdapter().getCount());
		com.ralravia.wm.activity.MesCourseActivity courses = start(com.ralravia.wm.activity.MesCourseActivity.class, clickItem(main, list, 1));
		ListView courseRows = (ListView) courses.findViewById(R.id.list);
		waitFor(() -> courseRows.getAdapter() != null && courseRows.getAdapter().getCount() == 1);
		// course_id "2" from the push reaches the player as the long extra "id".
		assertEquals(2, clickItem(courses, courseRows, 0).getLongExtra("id", 0));
		com.ralravia.wm.activity.MesWorkActivity works = start(com.ralravia.wm.activity.MesWorkActivity.class, clickItem(main, list, 2));
		ListView workRows = (ListView) works.findViewById(R.id.list);
		waitFor(() -> workRows.getAdapter() != null && workRows.getAdapter().getCount() == 1);
		Intent homework = clickItem(works, workRows, 0);
		// data_id "2" from the homework push arrives as the int extra "id".
		assertEquals(2, homework.getIntExtra("id", 0));
		// 从推送打开的作业上传：作业页的未完成表里没有它
		WorkContent.clearData();
		StudentWorksTest.clearPhotos();
		WorkDetailActivity detail = start(WorkDetailActivity.class, homework);
		waitFor(() -> detail.findViewById(R.id.llupload).getVisibility() == View.VISIBLE);
		clickNext(detail, R.id.llupload);
		StudentWorksTest.uploadPhoto("背完了");
		assertEquals(2, WmServer.filter("work_answers", "user_id", "1").size());
		// Opening the work tab reloads the work lists, and DONE_WORKS settles at 2.
		main.findViewById(R.id.btn_work).performClick();
		waitFor(() -> WorkContent.DONE_WORKS.size() == 2);
		// 消息页的未读数随之清零
		main.findViewById(R.id.btn_home).performClick();
		main.findViewById(R.id.btn_message).performClick();
		waitFor(() -> "0".equals(text(list.getAdapter().getView(0, null, list), R.id.unread_msg_number)));
		// 长按删除作业通知，再进消息页也不再出现
		fragment(main, MesConversationsFragment.class).onContextItemSelected(contextItem(R.id.delete_message, 2));
		main.findViewById(R.id.btn_home).performClick();
		main.findViewById(R.id.btn_message).performClick();
		// Only the news and course groups remain. Work messages live in their own DAO, which is
		// now empty.
		assertEquals(2, new PushMessageDao(app()).getLastMessages().size());
		assertEquals(0, new PushWorkMessageDao(app()).getmesList().size());
	}

	@Test
	public void notificationOpenedMarksReadAndOpensItsDetail() throws Exception {
		MainActivity main = startMain("parent");
		String extra = "{\"content_type\":\"2\",\"mes_type\":\"2\",\"time\":\"2024-03-03 08:00\",\"course_id\":\"2\",\"title\":\"初中升学规划\"}";
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "201", "2", extra);
		PushMessageDao dao = new PushMessageDao(app());
		// A received notification is stored unread. Opening it with the same msgId 201 marks that
		// record read and adds no new one.
		assertEquals(1, dao.getUnreadMSGCount());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "201", "2", extra);
		assertEquals(0, dao.getUnreadMSGCount());
		org.robolectric.shadows.ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
		// getNextStartedActivity pops in start order: first the course player with id 2, then
		// MainActivity.
		Intent course = shadow.getNextStartedActivity();
		assertEquals(ResourceDetailPlayerActivity.class.getName(), course.getComponent().getClassName());
		assertEquals(2, course.getLongExtra("id", 0));
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
