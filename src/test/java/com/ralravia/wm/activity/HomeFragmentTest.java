/*
 * Exercises the home page inside MainActivity and ExpertMainActivity: the server-fed banner and
 * pull-to-refresh, the daily sign-in dialog, statistics for administrators, buttons that depend on
 * the role, course and expert entries, the audio strip, news tickers, article detail, books, and
 * the experts list. Most checks press a view and compare the component and extras of the Intent it
 * fires without running the target screen. A few tests then start that screen with the same Intent
 * to follow the flow further. Server data is changed by adding rows to WmServer tables before a
 * reload, and asynchronous loading is awaited with waitFor and waitText.
 */
package com.ralravia.wm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravia.AppTest;
import com.ralravia.my.activity.ExpertMyIndexActivity;
import com.ralravia.my.activity.MyIndexActivity;
import com.ralravia.my.activity.MyLiveActivity;
import com.ralravia.player.activity.ResourceAudioActivity;
import com.ralravia.player.activity.ResourceAudioListActivity;
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.question.activity.ProfessorDetailActivity;
import com.ralravia.question.activity.QuestionsListActivity;
import com.ralravia.server.WmServer;
import com.ralravia.videotopic.activity.CategoryVideoActivity;
import com.ralravia.videotopic.activity.GradeVideoActivity;
import com.ralravia.videotopic.activity.ZBVideosGridActivity;
import com.ralravia.wm.R;
import com.ralravia.wm.domain.MyDialog;
import com.ralravia.wm.domain.SignDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTest {

	/**
	 * Reads the page count of the ViewPager that is the first child of the banner view, or 0 until
	 * its adapter is set; here it goes from 2 to 3 once a slider is added on the server.
	 */
	private static int bannerCount(MainActivity main) {
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.slideshowView);
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Test
	public void bannerFromServerAndPullDownReloads() throws Exception {
		final MainActivity main = startMain("parent");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bannerCount(main) == 2;
			}
		});
		// A new slider, and a new article placed at the head of the articles table, are added on
		// the server, so the pull-down must fetch both without the screen restarting.
		WmServer.table("sliders").add(WmServer.obj("id", 9, "title", "新图", "img", WmServer.base + "/img/9.png", "unit_id", 0));
		WmServer.table("articles").add(0, WmServer.obj("id", 99, "title", "新的热文", "category_id", 5, "unit_id", 0));
		pullDown(main.findViewById(R.id.refresh_view));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bannerCount(main) == 3;
			}
		});
		waitText(main, "新的热文");
	}

	/**
	 * Waits until the latest dialog is a SignDialog that is showing, so calling it right after
	 * startMain returns the dialog that screen opened.
	 */
	private static SignDialog signDialog(MainActivity main) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof SignDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return (SignDialog) ShadowDialog.getLatestDialog();
	}

	private static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void mottoThenSignInOncePerDay() throws Exception {
		SignDialog dialog = signDialog(startMain("parent"));
		// The motto's author line must start with a dash prefix.
		assertTrue(((TextView) dialog.findViewById(R.id.tv_author)).getText().toString().startsWith("——"));
		dialog.findViewById(R.id.btn_sure).performClick();
		waitToast("签到成功！");
		// One confirmation must create exactly one sign row for user 1.
		assertEquals(1, WmServer.filter("signs", "user_id", "1").size());
		// 同一天再签到：服务端拒绝
		SignDialog again = signDialog(startMain("teacher"));
		// A sign row dated today is inserted for user 2 after the dialog opens and before
		// confirming, so the server sees a second sign-in on the same day and the confirmation
		// must fail.
		WmServer.table("signs").add(WmServer.obj("user_id", "2", "date", com.ralravia.server.Content.today()));
		again.findViewById(R.id.btn_sure).performClick();
		waitToast("签到失败！");
	}

	@Test
	public void statisticsForAdministrators() throws Exception {
		MainActivity school = startMain("admin");
		school.findViewById(R.id.btn_count).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof MyDialog;
			}
		});
		View counts = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The statistics dialog for the admin account must show a user count of 5, while the
		// bureau account's count button opens CountActivity instead of a dialog.
		assertEquals("5", ((TextView) counts.findViewById(R.id.tv_usernum)).getText().toString());
		assertEquals(CountActivity.class.getName(), clickNext(startMain("bureau"), R.id.btn_count).getComponent().getClassName());
	}

	@Test
	public void buttonsByRole() throws Exception {
		MainActivity parent = startMain("parent");
		assertEquals(View.VISIBLE, parent.findViewById(R.id.btn_ask).getVisibility());
		assertEquals(QuestionsListActivity.class.getName(), clickNext(parent, R.id.btn_ask).getComponent().getClassName());
		assertEquals(MyIndexActivity.class.getName(), clickNext(parent, R.id.userinfo).getComponent().getClassName());
		assertEquals(SearchActivity.class.getName(), clickNext(parent, R.id.search).getComponent().getClassName());
		assertEquals(TestActivity.class.getName(), clickNext(parent, R.id.wenjuan).getComponent().getClassName());
		MainActivity teacher = startMain("teacher");
		assertEquals(View.VISIBLE, teacher.findViewById(R.id.btn_zhibo).getVisibility());
		assertEquals(MyLiveActivity.class.getName(), clickNext(teacher, R.id.btn_zhibo).getComponent().getClassName());
		// After logout the same ask button leads to login instead of the questions list.
		com.ralravia.chat.ChatApplication.getInstance().logout();
		MainActivity guest = startMain(null);
		assertEquals(LoginActivity.class.getName(), clickNext(guest, R.id.btn_ask).getComponent().getClassName());
		login("expert");
		ExpertMainActivity expert = start(ExpertMainActivity.class, null);
		// On the expert home the ask button, found through homeFragment's own view, opens
		// ExpertAskActivity instead.
		expert.homeFragment.getView().findViewById(R.id.btn_ask).performClick();
		assertEquals(ExpertAskActivity.class.getName(), waitNext(expert).getComponent().getClassName());
		assertEquals(ExpertMyIndexActivity.class.getName(), clickNext(expert, R.id.userinfo).getComponent().getClassName());
	}

	@Test
	public void entriesOpenCourseLists() throws Exception {
		MainActivity main = startMain("parent");
		// The junior-school entry opens GradeVideoActivity with xd_category_id 2, and zhuanti07
		// opens CategoryVideoActivity with grade_id 8.
		Intent stage = clickNext(main, R.id.llchuzhong);
		assertEquals(GradeVideoActivity.class.getName(), stage.getComponent().getClassName());
		assertEquals(2, stage.getIntExtra("xd_category_id", 0));
		Intent grade = clickNext(main, R.id.zhuanti07);
		assertEquals(CategoryVideoActivity.class.getName(), grade.getComponent().getClassName());
		assertEquals(8, grade.getIntExtra("grade_id", 0));
		waitText(main, "刘专家");
		// The clicks come after waitText so that the grids are filled: the first expert cell opens
		// professor 3 and the second live cell opens resource 12.
		Intent expert = clickItem(main, R.id.gridview_zhuanjia, 0);
		assertEquals(ProfessorDetailActivity.class.getName(), expert.getComponent().getClassName());
		assertEquals(3, expert.getIntExtra("p_id", 0));
		waitText(main, "直播：家校共育面对面");
		Intent live = clickItem(main, R.id.gridview1, 1);
		assertEquals(ResourceDetailPlayerActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(12, live.getLongExtra("id", 0));
		assertEquals(ZBVideosGridActivity.class.getName(), clickNext(main, R.id.btnmore1).getComponent().getClassName());
		assertEquals(ProfesserListActivity.class.getName(), clickNext(main, R.id.btnmore_zhuanjia).getComponent().getClassName());
	}

	@Test
	public void audioStripPlaysTheNewestLesson() throws Exception {
		final MainActivity main = startMain("parent");
		final com.ksyun.media.player.KSYTextureView player = (com.ksyun.media.player.KSYTextureView) main.findViewById(R.id.audio_view);
		// The audio strip loads the newest lesson; a positive duration shows the media is ready.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player.getDuration() > 0;
			}
		});
		assertEquals("家长会上说什么", ((TextView) main.findViewById(R.id.tvtitle)).getText().toString());
		// The pause button toggles: the first press starts playback and the second stops it.
		main.findViewById(R.id.pause).performClick();
		assertTrue(player.isPlaying());
		// Advancing the main looper by three seconds of fake time must move the playback position
		// by at least 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(player.getCurrentPosition() >= 3000);
		main.findViewById(R.id.pause).performClick();
		assertTrue(!player.isPlaying());
		Intent card = clickNext(main, R.id.rlaudio);
		assertEquals(ResourceAudioActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(12, card.getLongExtra("id", 0));
		assertEquals(ResourceAudioListActivity.class.getName(), clickNext(main, R.id.btnmore_audio).getComponent().getClassName());
	}

	@Test
	public void newsTickersOpenArticlesAndMore() throws Exception {
		MainActivity main = startMain(null);
		final android.app.Activity home = main;
		// Clicks the ticker title on every poll until a click produces a started Intent, since a
		// click made before the ticker has its data starts nothing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				home.findViewById(R.id.rw_title).performClick();
				return next(home) != null;
			}
		});
		Intent more = clickNext(main, R.id.ivnews);
		assertEquals(NewsActivity.class.getName(), more.getComponent().getClassName());
		NewsActivity news = start(NewsActivity.class, more);
		waitText(news, "新学期家长须知");
		// The hot-articles tab must switch the list to a different set of articles.
		news.findViewById(R.id.tab_rewen).performClick();
		waitText(news, "亲子沟通的五个技巧");
		Intent school = clickNext(startMain("parent"), R.id.ivnews_xiaoyuan);
		// The school news icon opens news with from_xiaoyuan set to 1.
		assertEquals(1, school.getIntExtra("from_xiaoyuan", 0));
	}

	@Test
	public void articleDetailShowsTheServersArticle() throws Exception {
		// The detail screen receives only the article id and title as extras; the body and the
		// subtitle must come from the server.
		Intent intent = new Intent().putExtra("id", 4).putExtra("title", "新学期家长须知");
		NewsWordsDetailActivity detail = start(NewsWordsDetailActivity.class, intent);
		waitText(detail, "新学期家长须知的正文。");
		assertEquals("开学准备清单", ((TextView) detail.findViewById(R.id.subtitle)).getText().toString());
	}

	@Test
	public void readingBooksChaptersAndText() throws Exception {
		MainActivity main = startMain(null);
		waitText(main, "好妈妈胜过好老师");
		Intent introIntent = clickItem(main, R.id.readlist, 0);
		BookIntroActivity intro = start(BookIntroActivity.class, introIntent);
		waitText(intro, "最新章节：第3章   自由才能自觉");
		BookChaptersActivity chapters = start(BookChaptersActivity.class, clickNext(intro, R.id.btnread));
		waitText(chapters, "第2章：");
		waitText(chapters, "不管是最好的管");
		// Item 1 of the chapter list opens the text of the second chapter.
		BookChapterDetailActivity text = start(BookChapterDetailActivity.class, clickItem(chapters, R.id.listview, 1));
		waitText(text, "第二章正文。");
		BooksActivity books = start(BooksActivity.class, clickNext(main, R.id.btnreadmore));
		waitText(books, "捕捉儿童敏感期");
	}

	@Test
	public void expertsListOpensExpertPage() throws Exception {
		ProfesserListActivity list = start(ProfesserListActivity.class, clickNext(startMain(null), R.id.llprofessor));
		waitText(list, "陈专家");
		// Once the list has loaded, the reload button must stay hidden.
		assertEquals(false, findText(list.getWindow().getDecorView(), "重新加载").isShown());
		// List position 3 must open professor 8.
		Intent page = clickItem(list, R.id.reslist, 3);
		assertEquals(ProfessorDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(8, page.getIntExtra("p_id", 0));
	}
}
