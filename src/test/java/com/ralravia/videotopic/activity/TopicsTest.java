/*
 * Robolectric tests for topics: the hub with its hot list, category grid, the user's own topics
 * and search, a category screen, and commenting on a topic. Lists are counted through their
 * adapters, and nested widgets such as the category grid are reached by building the row view that
 * holds them. Comments are sent and deleted through the detail screen and checked against the
 * server's comments table. Delete is reached through the long-press popup, found with
 * shadowOf(application).getLatestPopupWindow().
 */
package com.ralravia.videotopic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralravia.AppTest;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TopicsTest extends AppTest {

	/**
	 * Returns 0 while the list has no adapter, so polls can start before loading.
	 */
	static int count(Activity screen, int id) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void topicsHubCategoriesMineAndSearch() throws Exception {
		MainActivity main = startMain("teacher");
		main.findViewById(R.id.btn_course).performClick();
		waitFor(() -> main.findViewById(R.id.btn_topics) != null);
		TopicListActivity hub = start(TopicListActivity.class, clickNext(main, R.id.btn_topics));
		// 头部、分类宫格、12个热门话题、加载更多
		waitFor(() -> count(hub, R.id.alllist) == 15);
		// Position 2 is the first hot topic, after the header and the category grid.
		assertEquals(TopicDetailActivity.class.getName(), clickItem(hub, R.id.alllist, 2).getComponent().getClassName());
		ListView all = (ListView) hub.findViewById(R.id.alllist);
		// The category grid lives inside list row 1, so the row is built from the adapter. Its
		// item 2 carries category_id 2.
		View categories = all.getAdapter().getView(1, null, all);
		Intent category = clickItem(hub, (AdapterView<?>) categories.findViewById(R.id.gridView), 2);
		assertEquals(2, category.getIntExtra("category_id", 0));
		TopicsActivity topics = start(TopicsActivity.class, category);
		waitText(topics, "养成教育");
		waitText(topics, "小学生学习习惯养成");
		hub.findViewById(R.id.btn_mytopic).performClick();
		// The mine tab lists 3 topics, and searching narrows that to 2.
		waitFor(() -> count(hub, R.id.mytopicslist) == 3);
		waitText(hub, "小学生学习习惯养成");
		type(hub, R.id.query, "升学");
		hub.findViewById(R.id.searchbtn).performClick();
		waitFor(() -> count(hub, R.id.mytopicslist) == 2);
		// Back on the all tab, searching with the same query leaves 4 rows: the header, the grid
		// and the load-more row, plus one topic.
		hub.findViewById(R.id.btn_alltopic).performClick();
		hub.findViewById(R.id.searchbtn).performClick();
		waitFor(() -> count(hub, R.id.alllist) == 4);
	}

	/**
	 * Finds the view with that text in the latest popup window's content.
	 */
	static View popup(String text) {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return findText(window.getContentView(), text);
	}

	@Test
	public void commentOnTopicAndDeleteOwn() throws Exception {
		login("parent");
		TopicDetailActivity topic = start(TopicDetailActivity.class, new Intent().putExtra("id", 1L));
		waitText(topic, "这门课很实用。");
		topic.findViewById(R.id.send_msg).performClick();
		// Sending an empty comment only shows a toast.
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		type(topic, R.id.reply, "孩子进步很大");
		topic.findViewById(R.id.send_msg).performClick();
		ListView comments = (ListView) topic.findViewById(R.id.lv_comments);
		// A sent comment must reach the server and the list, giving 2 comments for course 1.
		waitFor(() -> WmServer.filter("comments", "course_id", "1").size() == 2 && comments.getAdapter().getCount() == 2);
		// 刷新后新评论带上服务端的id
		pullDown(topic.findViewById(R.id.refresh_view));
		waitFor(() -> comments.getAdapter().getCount() == 2
				&& ((com.ralravia.videotopic.domain.CourseComment) comments.getAdapter().getItem(0)).getId() > 0);
		// 别人的评论只能复制
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 1, 1);
		// Row 1 belongs to another user, so its popup hides delete. Row 0 is the user's own
		// comment and can be deleted, leaving 1.
		assertEquals(View.GONE, popup("删除").getVisibility());
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0);
		popup("删除").performClick();
		waitFor(() -> comments.getAdapter().getCount() == 1);
		assertEquals(1, WmServer.filter("comments", "course_id", "1").size());
		// Clicking comment row 0 opens that user's comments screen with user id 2, which lists 3
		// comments.
		Intent user = clickItem(topic, comments, 0);
		assertEquals(2, user.getLongExtra("userid", 0));
		UserTopicCommentsActivity mine = start(UserTopicCommentsActivity.class, user);
		waitText(mine, "李老师");
		waitFor(() -> count(mine, R.id.lv_comments) == 3);
	}
}
