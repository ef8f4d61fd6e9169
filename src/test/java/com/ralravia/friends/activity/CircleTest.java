/*
 * Tests the circle feed reached from the growth-road pages. openCircle waits for two seeded posts;
 * feed returns the list and post builds a fresh view of one post. One test likes a post, checks
 * that an empty comment is refused, comments, replies to a commenter, then publishes a post with
 * one photo and deletes it. The other test follows avatars to another user's timeline and to the
 * user's own. There it likes and comments in the photo pager, deletes that comment from the detail
 * screen, and deletes the post.
 */
package com.ralravia.friends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralravia.AppTest;
import com.ralravia.friends.BimpConfig;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CircleTest extends AppTest {

	static WeQuanActivity openCircle() throws Exception {
		// Reuses GrowthRoadTest.openPages, which also clears the static BimpConfig photo lists
		// that the publish step below fills.
		MainActivity main = GrowthRoadTest.openPages();
		WeQuanActivity circle = start(WeQuanActivity.class, clickNext(main, "亲子圈"));
		waitFor(() -> feed(circle).getAdapter().getCount() == 2);
		return circle;
	}

	static ListView feed(WeQuanActivity circle) {
		return (ListView) circle.findViewById(R.id.list);
	}

	/**
	 * Built from the adapter on each call, so after a like or a refresh the view reflects current
	 * data.
	 */
	static View post(WeQuanActivity circle, int position) {
		return feed(circle).getAdapter().getView(position, null, feed(circle));
	}

	@Test
	public void feedLikesCommentsRepliesAndPosts() throws Exception {
		WeQuanActivity circle = openCircle();
		View teacher = post(circle, 1);
		assertEquals("今天带孩子们去了植物园", ((TextView) teacher.findViewById(R.id.content)).getText().toString());
		assertTrue(((TextView) teacher.findViewById(R.id.tv_praise_names)).getText().toString().contains("张家长"));
		// Liking post 0 must create exactly one news_praises row with sid 2, the same post that is
		// deleted at the end of the next test.
		post(circle, 0).findViewById(R.id.btnPraise).performClick();
		waitFor(() -> WmServer.filter("news_praises", "sid", "2").size() == 1);
		post(circle, 1).findViewById(R.id.btnComment).performClick();
		click(circle, "发表评论");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		type(circle, R.id.etcomment, "下次带上我们");
		click(circle, "发表评论");
		waitFor(() -> WmServer.find("news_comments", "comment", "下次带上我们") != null);
		// 回复第一条评论的作者
		circle.handReply(1, 0);
		assertEquals("回复张家长", ((EditText) circle.findViewById(R.id.etcomment)).getHint().toString());
		type(circle, R.id.etcomment, "好呀");
		click(circle, "发表评论");
		waitFor(() -> WmServer.find("news_comments", "comment", "好呀") != null);
		assertEquals("张家长", WmServer.find("news_comments", "comment", "好呀").getString("isReplyName"));

		PublishedActivity publish = start(PublishedActivity.class, clickNext(circle, "发动态"));
		// The picker limit must be 9. One photo is added straight into BimpConfig.drr, and the
		// saved post must carry exactly one image.
		assertEquals(9, BimpConfig.maxSelectPhoto);
		BimpConfig.drr.add(photo("dumpling"));
		type(publish, R.id.content, "一起包饺子");
		click(publish, "发布");
		waitFor(() -> WmServer.find("news", "content", "一起包饺子") != null);
		assertEquals(1, WmServer.find("news", "content", "一起包饺子").getJSONArray("images").size());
		circle.flush();
		waitFor(() -> feed(circle).getAdapter().getCount() == 3);
		// After flush the new post must be first with the just-now time label, and deleting it
		// must remove it from news.
		assertEquals("刚刚", ((TextView) post(circle, 0).findViewById(R.id.time)).getText().toString());
		post(circle, 0).findViewById(R.id.tvdelete).performClick();
		waitFor(() -> WmServer.find("news", "content", "一起包饺子") == null);
	}

	@Test
	public void timelinesPhotosAndOnePostWithComments() throws Exception {
		WeQuanActivity circle = openCircle();
		// Tapping another user's avatar must open OneUserNewsActivity, while tapping the current
		// user's own post at position 0 opens MyNewsActivity.
		post(circle, 1).findViewById(R.id.avator).performClick();
		Intent theirs = waitNext(circle);
		assertEquals(OneUserNewsActivity.class.getName(), theirs.getComponent().getClassName());
		OneUserNewsActivity teacher = start(OneUserNewsActivity.class, theirs);
		waitText(teacher, "今天带孩子们去了植物园");
		post(circle, 0).findViewById(R.id.avator).performClick();
		MyNewsActivity mine = start(MyNewsActivity.class, waitNext(circle));
		ListView timeline = (ListView) mine.findViewById(R.id.list);
		waitText(mine, "周末一起包饺子");
		// Row 2 of the own timeline is the post with one photo, so its count label must read one
		// picture.
		assertEquals("共1张", ((TextView) timeline.getAdapter().getView(2, null, timeline).findViewById(R.id.tv_count)).getText().toString());
		MyImagePagerActivity photos = start(MyImagePagerActivity.class, clickItem(mine, timeline, 2));
		photos.findViewById(R.id.btnPraise).performClick();
		waitFor(() -> WmServer.filter("news_praises", "sid", "2").size() == 1);
		photos.findViewById(R.id.btnComment).performClick();
		// The comment box in the photo pager is a popup, taken as the latest popup window from the
		// application shadow.
		PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) input.getContentView().findViewById(R.id.reply)).setText("真香");
		input.getContentView().findViewById(R.id.item_popupwindows_sure).performClick();
		waitFor(() -> WmServer.find("news_comments", "comment", "真香") != null);
		WeQuanDetailActivity detail = start(WeQuanDetailActivity.class, clickNext(photos, R.id.llcount));
		waitText(detail, "真香");
		ListView comments = (ListView) detail.findViewById(R.id.list);
		// delReply(0) removes the first comment on the detail screen, which must vanish from
		// news_comments and from the list.
		detail.delReply(0);
		waitFor(() -> WmServer.find("news_comments", "comment", "真香") == null);
		waitFor(() -> comments.getAdapter().getCount() == 0);
		// 在我的时间线上删掉这条动态
		timeline.getAdapter().getView(2, null, timeline).findViewById(R.id.tvdelete).performClick();
		waitFor(() -> WmServer.find("news", "id", "2") == null);
	}
}
