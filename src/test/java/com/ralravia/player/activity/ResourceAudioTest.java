/*
 * Robolectric tests for audio playback through the KSYTextureView audio view, both inline in the
 * audio list and on the lesson screen. Both tests start from homeWithAudio, which waits until the
 * home player reports a duration. Playback is moved forward by idling the main looper, so track
 * ends and elapsed positions are reached without real waiting. The lesson test ends by passing the
 * lesson's result Intent back to the home screen and checking that home resumes the returned
 * lesson at the position it reached.
 */
package com.ralravia.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ralravia.AppTest;
import com.ralravia.player.adapter.AudioListAdapter;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResourceAudioTest extends AppTest {

	static KSYTextureView audio(Activity screen) {
		return (KSYTextureView) screen.findViewById(R.id.audio_view);
	}

	/**
	 * Starts home as the parent and returns only once the home audio view reports a positive
	 * duration.
	 */
	static MainActivity homeWithAudio() throws Exception {
		MainActivity main = startMain("parent");
		waitFor(() -> audio(main).getDuration() > 0);
		return main;
	}

	@Test
	public void listPlaysRowsInlineAndMovesOn() throws Exception {
		MainActivity main = homeWithAudio();
		ResourceAudioListActivity list = start(ResourceAudioListActivity.class, clickNext(main, R.id.btnmore_audio));
		ListView rows = (ListView) list.findViewById(R.id.list);
		// The list must show 10 rows, and the audio view must already be playing.
		waitFor(() -> rows.getAdapter().getCount() == 10 && audio(list).isPlaying());
		AudioListAdapter adapter = (AudioListAdapter) rows.getAdapter();
		// Each click builds a fresh view for position 2 from the adapter. The first click plays
		// that row's course, id 10. The second pauses it and the third resumes it.
		adapter.getView(2, null, rows).findViewById(R.id.rlleft).performClick();
		waitFor(() -> adapter.getCourseId() == 10 && audio(list).isPlaying());
		adapter.getView(2, null, rows).findViewById(R.id.rlleft).performClick();
		assertTrue(!audio(list).isPlaying());
		adapter.getView(2, null, rows).findViewById(R.id.rlleft).performClick();
		assertTrue(audio(list).isPlaying());
		// 播完自动播下一节
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(KSYMediaPlayer.NOMINAL_DURATION));
		waitFor(() -> adapter.getCourseId() == 9 && audio(list).isPlaying());
		// The right-hand part of row 3 opens that lesson, and the Intent carries course id 9.
		adapter.getView(3, null, rows).findViewById(R.id.rlright).performClick();
		assertEquals(9, next(list).getLongExtra("id", 0));
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tvtitle)).getText().toString();
	}

	@Test
	public void lessonPlaysSeeksPagesAndReturnsToHome() throws Exception {
		MainActivity main = homeWithAudio();
		Intent card = clickNext(main, R.id.rlaudio);
		ResourceAudioActivity lesson = start(ResourceAudioActivity.class, card);
		waitFor(() -> audio(lesson).isPlaying());
		lesson.findViewById(R.id.pause).performClick();
		assertTrue(!audio(lesson).isPlaying());
		lesson.findViewById(R.id.pause).performClick();
		assertTrue(audio(lesson).isPlaying());
		// The drag is simulated by calling the bar's listener directly, in start, change, stop
		// order. A progress of 500 must land at or past half the nominal duration.
		SeekBar bar = (SeekBar) lesson.findViewById(R.id.mediacontroller_progress);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		seek.onProgressChanged(bar, 500, true);
		seek.onStopTrackingTouch(bar);
		assertTrue(audio(lesson).getCurrentPosition() >= KSYMediaPlayer.NOMINAL_DURATION / 2);
		// On the first lesson, "previous" only shows a toast. Nine "next" clicks then reach the
		// tenth and last row of the first page.
		lesson.findViewById(R.id.pre_btn).performClick();
		assertEquals("已经是第一节！", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 9; i++) {
			lesson.findViewById(R.id.next_btn).performClick();
		}
		assertEquals("李文华：孩子犯错怎么办", title(lesson));
		// 第一页播完，取下一页
		lesson.findViewById(R.id.next_btn).performClick();
		waitFor(() -> "李文华：如何表扬孩子".equals(title(lesson)) && audio(lesson).isPlaying());
		// After 90 s of idling, back sets a result carrying lesson id 2. Feeding that result to
		// home must make it play from at least 90000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		lesson.back(null);
		Intent back = shadowOf(lesson).getResultIntent();
		assertEquals(2, back.getLongExtra("id", 0));
		shadowOf(main).receiveResult(card, Activity.RESULT_OK, back);
		assertTrue(audio(main).isPlaying());
		assertTrue(audio(main).getCurrentPosition() >= 90000);
	}
}
