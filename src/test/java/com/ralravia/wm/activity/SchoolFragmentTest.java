/*
 * Checks the school tab of the main screen for a parent of a school, for a bureau account that
 * switches between area levels, for a page with no data and for a guest. Sub-pages sit as children
 * of one container and are switched by visibility. shownPage returns the single visible child and
 * fails when more than one is visible, so every lookup also checks that pages do not overlap.
 */
package com.ralravia.wm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravia.AppTest;
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;

import org.junit.Test;

public class SchoolFragmentTest extends AppTest {

	private static SchoolFragment openSchool(MainActivity main) throws Exception {
		main.findViewById(R.id.btn_school).performClick();
		waitFor(() -> main.findViewById(R.id.tab02) != null);
		// The school screen is read from the main activity's fragments array at index 1.
		return (SchoolFragment) main.fragments[1];
	}

	/** 当前显示的学校子页面（只能有一个） */
	private static View shownPage(SchoolFragment school) {
		ViewGroup container = (ViewGroup) school.getView().findViewById(R.id.fragment_container);
		View shown = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertTrue("只显示一个子页面", shown == null);
				shown = container.getChildAt(i);
			}
		}
		// Null means no sub-page is visible at all, which the guest case expects.
		return shown;
	}

	private static ListView list(View page) {
		return (ListView) page.findViewById(android.R.id.list);
	}

	@Test
	public void schoolUserSeesCampusPages() throws Exception {
		MainActivity main = startMain("parent");
		SchoolFragment school = openSchool(main);
		waitText(main, "历下实验小学");
		waitText(main, "历下实验小学校园风采");
		Intent article = clickItem(main, list(shownPage(school)), 0);
		assertEquals(NewsWordsDetailActivity.class.getName(), article.getComponent().getClassName());
		// The first campus item opens the article detail with id 8.
		assertEquals(8, article.getIntExtra("id", 0));
		// Adds 25 articles in category 7 for unit 1. The first page shows 20, and after the
		// pull-up there are 26, the 25 added plus one already listed.
		for (int i = 0; i < 25; i++) {
			WmServer.table("articles").add(WmServer.obj("id", 200 + i, "title", "资讯" + i, "category_id", 7, "unit_id", 1));
		}
		main.findViewById(R.id.tab02).performClick();
		waitFor(() -> list(shownPage(school)).getCount() == 20);
		ListView news = list(shownPage(school));
		pullUp(shownPage(school).findViewById(R.id.refresh_view), news);
		waitFor(() -> news.getCount() == 26);
		main.findViewById(R.id.tab03).performClick();
		waitText(main, "历下实验小学家长课堂");
		// The parent-class tab has data, so its no-result text must stay hidden.
		assertEquals(false, shownPage(school).findViewById(R.id.tvnoresult).isShown());
		Intent course = clickItem(main, list(shownPage(school)), 0);
		assertEquals(ResourceDetailPlayerActivity.class.getName(), course.getComponent().getClassName());
		assertEquals(7, course.getLongExtra("id", 0));
		assertEquals(SearchActivity.class.getName(), clickNext(main, R.id.search).getComponent().getClassName());
	}

	@Test
	public void bureauUserListsItsAreaPages() throws Exception {
		MainActivity main = startMain("bureau");
		SchoolFragment school = openSchool(main);
		waitText(main, "市教育局家校共育实施方案");
		// For this bureau account the city tab is shown and the district tab is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.tab_jiaoyujv_qu).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_jiaoyujv_shi).getVisibility());
		View policies = shownPage(school);
		main.findViewById(R.id.tab02).performClick();
		waitText(main, "济南市家长学校建设动态");
		// The policy page taken before the tab switch is only hidden, not removed.
		assertEquals(View.GONE, policies.getVisibility());
		main.findViewById(R.id.tab03).performClick();
		waitText(main, "市级家庭教育讲座");
		main.findViewById(R.id.tab_jiaoyujv).performClick();
		// The bureau tab opens the area bar, and choosing the province level closes it again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_ssq).getVisibility());
		main.findViewById(R.id.tab_jiaoyujv_sheng).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.ll_ssq).getVisibility());
		waitFor(() -> list(shownPage(school)).getCount() > 0);
		// 系统重建主界面（如后台被回收后回来）：学校页照常显示
		MainActivity again = recreate(main);
		// After the main screen is recreated, the school tab shows the same first page again.
		waitText(again, "市教育局家校共育实施方案");
	}

	@Test
	public void emptyPageAndGuest() throws Exception {
		// Removing article 14 leaves the city news tab without data, so the empty-page message
		// appears.
		WmServer.table("articles").remove(WmServer.find("articles", "id", 14));
		MainActivity main = startMain("bureau");
		openSchool(main);
		main.findViewById(R.id.tab02).performClick();
		waitText(main, "市级资讯暂无数据，亲去别的地方逛逛吧！");
		com.ralravia.chat.ChatApplication.getInstance().logout();
		MainActivity guest = startMain(null);
		SchoolFragment school = openSchool(guest);
		// A guest gets the slideshow and no sub-page at all.
		waitFor(() -> guest.findViewById(R.id.slideshowView_school).getVisibility() == View.VISIBLE);
		assertEquals(null, shownPage(school));
	}
}
