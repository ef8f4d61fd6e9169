/*
 * Robolectric tests for ResourceDetailPlayerActivity covering a recorded course, live lessons that
 * are scheduled, upcoming, ended or broken off, and the time limit on guest trials. Every case
 * starts the activity with a course id and a title and then polls the video view, status views or
 * WmServer tables. Test data is changed before a screen starts, such as a start time or the
 * offline table, to steer which state the player shows.
 */
package com.ralravia.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ksyun.media.player.KSYTextureView;
import com.ralravia.AppTest;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.LoginActivity;

import java.time.Duration;

import org.junit.Test;

public class ResourceDetailPlayerActivityTest extends AppTest {

	/**
	 * The id goes in as a long extra, and the title is a fixed placeholder.
	 */
	static ResourceDetailPlayerActivity play(long id) {
		return start(ResourceDetailPlayerActivity.class, new Intent().putExtra("id", id).putExtra("title", "课程"));
	}

	static KSYTextureView video(ResourceDetailPlayerActivity player) {
		return (KSYTextureView) player.findViewById(R.id.texture_view);
	}

	static String error(ResourceDetailPlayerActivity player) {
		return ((TextView) player.findViewById(R.id.tverror)).getText().toString();
	}

	@Test
	public void watchRecordedCourse() throws Exception {
		login("parent");
		ResourceDetailPlayerActivity player = play(1);
		waitFor(() -> video(player).isPlaying());
		waitText(player, "小学生学习习惯养成课程介绍。");
		// Playing course 1 as the parent records exactly one course_history row for user 1, with
		// course_id stored as the string "1".
		assertEquals(1, WmServer.filter("course_history", "user_id", "1").size());
		assertEquals("1", WmServer.filter("course_history", "user_id", "1").get(0).getString("course_id"));
	}

	@Test
	public void followLiveLesson() throws Exception {
		login("parent");
		ResourceDetailPlayerActivity coming = play(11);
		// Course 11 starts far in the future: the countdown is shown with a day count over 365.
		waitFor(() -> coming.findViewById(R.id.rltime).getVisibility() == View.VISIBLE);
		assertTrue(Integer.parseInt(((TextView) coming.findViewById(R.id.day)).getText().toString()) > 365);
		// 几秒后开始的直播（后台按中国时间排课）：先倒计时，到点播放，不论机器在哪个时区
		java.util.TimeZone machine = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
		try {
			java.text.SimpleDateFormat china = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			china.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
			WmServer.find("courses", "id", 11).put("start_time", china.format(new java.util.Date(System.currentTimeMillis() + 3000)));
			ResourceDetailPlayerActivity soon = play(11);
			waitFor(() -> soon.findViewById(R.id.rltime).getVisibility() == View.VISIBLE);
			waitFor(() -> video(soon).isPlaying());
		} finally {
			java.util.TimeZone.setDefault(machine);
		}
		ResourceDetailPlayerActivity ended = play(13);
		waitFor(() -> "直播已结束，视频正在转码中，请稍候^-^".equals(error(ended)));
		// 断流时出错可重连，恢复后重新加载即播放
		WmServer.table("offline").add(WmServer.obj("id", 12));
		ResourceDetailPlayerActivity live = play(12);
		waitFor(() -> live.findViewById(R.id.tvreload).getVisibility() == View.VISIBLE);
		WmServer.table("offline").clear();
		live.findViewById(R.id.tvreload).performClick();
		waitFor(() -> video(live).isPlaying());
	}

	@Test
	public void trialEndsForGuests() throws Exception {
		// Started without a login call; idling the main looper for 5 minutes runs past the trial
		// limit.
		ResourceDetailPlayerActivity player = play(2);
		waitFor(() -> video(player).isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		waitFor(() -> player.findViewById(R.id.tvshixue).getVisibility() == View.VISIBLE);
		assertEquals("试学已结束，请登录后再看！", ((TextView) player.findViewById(R.id.tvshixue)).getText().toString());
		assertTrue(!video(player).isPlaying());
		// The trial overlay's sign-up button leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), clickNext(player, R.id.sign_up).getComponent().getClassName());
	}
}
