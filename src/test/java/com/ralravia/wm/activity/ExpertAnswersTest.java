/*
 * Covers the expert's question-and-answer screens: browsing question categories and the latest
 * list, searching, answering a question, replying to a follow-up, and the asking parent being told
 * about new answers. Lists are checked through their adapter counts once data arrives. New answers
 * are looked up directly in the WmServer answers table by their body text. The last test switches
 * from the expert login to the parent login and starts LogoActivity, which must load the
 * new-answer messages into NewAnswerMessageDao before the questions list shows its unread count.
 */
package com.ralravia.wm.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralravia.AppTest;
import com.ralravia.question.activity.QuestionsListActivity;
import com.ralravia.question.db.NewAnswerMessageDao;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ExpertAnswersTest extends AppTest {

	/**
	 * Counts data rows in reslist as the adapter count minus 2, so the adapter carries two entries
	 * besides the rows; an adapter count of 3 gives 1 row. Returns 0 while no adapter is set.
	 */
	static int rows(android.app.Activity screen) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.reslist);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	@Test
	public void categoriesLatestAndSearch() throws Exception {
		login("expert");
		ExpertMainActivity main = start(ExpertMainActivity.class, null);
		main.findViewById(R.id.btn_ask).performClick();
		waitFor(() -> main.findViewById(R.id.gridView) != null);
		waitText(main, "孩子不爱写作业怎么办");
		// The third grid cell (index 2) must be the habit-forming category, whose name is passed
		// on in the category_name extra.
		Intent category = clickItem(main, R.id.gridView, 2);
		assertEquals("习惯养成", category.getStringExtra("category_name"));
		ExpertAskListActivity habits = start(ExpertAskListActivity.class, category);
		waitFor(() -> rows(habits) == 1);
		waitText(habits, "孩子不爱写作业怎么办");
		// Clicking list position 1 must open question id 1 of this category.
		assertEquals(1, clickItem(habits, R.id.reslist, 1).getLongExtra("q_id", 0));
		main.findViewById(R.id.search).performClick();
		ExpertAskListActivity search = start(ExpertAskListActivity.class, waitNext(main));
		// With no query the search screen lists three questions; typing a keyword narrows the list
		// to one.
		waitFor(() -> rows(search) == 3);
		type(search, R.id.query, "焦虑");
		waitFor(() -> rows(search) == 1);
	}

	static ExpertAskDetailActivity open(long id) throws Exception {
		ExpertAskDetailActivity detail = start(ExpertAskDetailActivity.class, new Intent().putExtra("q_id", id));
		// Returns only once the answers ListView has an adapter, so callers can inspect a loaded
		// detail screen.
		waitFor(() -> ((ListView) detail.findViewById(R.id.lvanswers)).getAdapter() != null);
		return detail;
	}

	static android.content.Context app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	static JSONObject answer(String body) {
		return WmServer.find("answers", "body", body);
	}

	@Test
	public void expertAnswersAndTheAskerIsTold() throws Exception {
		login("expert");
		ExpertAskDetailActivity other = open(3);
		// Question 3 must not offer this expert the reply bar, while question 1 must.
		waitFor(() -> other.findViewById(R.id.rl_reply).getVisibility() == View.GONE);
		ExpertAskDetailActivity detail = open(1);
		waitFor(() -> detail.findViewById(R.id.rl_reply).getVisibility() == View.VISIBLE);
		// An input of 251 identical characters must be refused with the too-long toast.
		type(detail, R.id.etreply, new String(new char[251]).replace('\0', '答'));
		detail.findViewById(R.id.send_msg).performClick();
		waitFor(() -> "回复内容太长，已经超出500字".equals(ShadowToast.getTextOfLatestToast()));
		type(detail, R.id.etreply, "每天固定时间写作业。");
		detail.findViewById(R.id.send_msg).performClick();
		waitFor(() -> answer("每天固定时间写作业。") != null);
		// An answer to the question itself is stored with answer_id 0.
		assertEquals(0, answer("每天固定时间写作业。").getIntValue("answer_id"));
		// 回复追问
		ListView answers = (ListView) detail.findViewById(R.id.lvanswers);
		waitFor(() -> answers.getAdapter().getCount() == 2);
		View first = answers.getAdapter().getView(0, null, answers);
		ListView follow = (ListView) first.findViewById(R.id.comment_list);
		// Clicking the first follow-up under the first answer aims the next reply at that answer,
		// which is then stored with answer_id 1.
		follow.getAdapter().getView(0, null, follow).performClick();
		type(detail, R.id.etreply, "可以先从十分钟开始。");
		detail.findViewById(R.id.send_msg).performClick();
		waitFor(() -> answer("可以先从十分钟开始。") != null);
		assertEquals(1, answer("可以先从十分钟开始。").getIntValue("answer_id"));
		// 提问的家长登录后看到新回答
		login("parent");
		start(LogoActivity.class, null);
		// After the parent's app start, two new-answer messages must be stored locally, one for
		// the direct answer and one for the reply.
		waitFor(() -> new NewAnswerMessageDao(app()).getMessagesList().size() == 2);
		QuestionsListActivity list = start(QuestionsListActivity.class, null);
		waitFor(() -> "2".equals(((TextView) list.findViewById(R.id.unread_questions_number)).getText().toString()));
	}
}
