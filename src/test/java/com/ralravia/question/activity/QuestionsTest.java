/*
 * Drives the question-and-answer screens through their views and checks the results both on screen
 * and in the WmServer tables. Each test logs in as "parent". It then either goes through openList,
 * which follows the ask button from the main screen to the question list, or starts a screen
 * directly with an id extra. The static helpers read lists through their adapters rather than
 * through laid-out children, so rows that are not drawn yet can still be checked, and the polling
 * conditions stay valid while data is still loading.
 */
package com.ralravia.question.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravia.AppTest;
import com.ralravia.question.BimpConfig;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuestionsTest extends AppTest {

	/**
	 * Treats a list with no adapter yet as empty, so a polling condition can be evaluated before
	 * the first load instead of failing on null.
	 */
	static int rows(android.app.Activity screen) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.list);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static String title(AdapterView<?> list, int position) {
		// Asks the adapter for a fresh row view, which works for any position even when the list
		// has not laid that row out.
		View row = list.getAdapter().getView(position, null, (android.view.ViewGroup) list);
		return ((TextView) row.findViewById(R.id.tvtitle)).getText().toString();
	}

	static QuestionsListActivity openList() throws Exception {
		MainActivity main = startMain("parent");
		// The ask button is clicked only once it is visible, and the intent that click starts is
		// used to open the list screen.
		waitFor(() -> main.findViewById(R.id.btn_ask).getVisibility() == View.VISIBLE);
		return start(QuestionsListActivity.class, clickNext(main, R.id.btn_ask));
	}

	@Test
	public void listSearchedFilteredOrderedAndPaged() throws Exception {
		QuestionsListActivity list = openList();
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.list);
		// The list starts with three questions, so three rows means the first load is done.
		waitFor(() -> rows(list) == 3);
		type(list, R.id.query, "作业");
		list.findViewById(R.id.searchbtn).performClick();
		waitFor(() -> rows(list) == 1);
		// An empty query followed by a search brings back the full unfiltered set of three.
		type(list, R.id.query, "");
		list.findViewById(R.id.searchbtn).performClick();
		waitFor(() -> rows(list) == 3);
		// 分类：亲子沟通
		((AdapterView<?>) list.findViewById(R.id.typeslist)).performItemClick(null, 1, 1);
		// Position 1 of the type list narrows the rows to the one question of that category, and
		// position 0 below lifts the filter again.
		waitFor(() -> rows(list) == 1 && "怎样和青春期孩子沟通".equals(title(rows, 0)));
		((AdapterView<?>) list.findViewById(R.id.typeslist)).performItemClick(null, 0, 0);
		waitFor(() -> rows(list) == 3);
		// 专家：刘专家
		AdapterView<?> experts = (AdapterView<?>) list.findViewById(R.id.expertslist);
		// The expert list loads on its own, so the test waits for all four entries before clicking
		// one.
		waitFor(() -> experts.getAdapter() != null && experts.getAdapter().getCount() == 4);
		experts.performItemClick(null, 1, 1);
		waitFor(() -> rows(list) == 1 && "孩子考试前很焦虑".equals(title(rows, 0)));
		assertEquals("刘专家", ((TextView) list.findViewById(R.id.tvexpert)).getText().toString());
		// Index 3 of the four experts lifts the expert filter and brings back all three questions.
		experts.performItemClick(null, 3, 3);
		waitFor(() -> rows(list) == 3);
		// 热门在前
		((AdapterView<?>) list.findViewById(R.id.orderslist)).performItemClick(null, 1, 1);
		// With the second ordering the exam-anxiety question moves to the last of the three
		// positions, index 2.
		waitFor(() -> rows(list) == 3 && "孩子考试前很焦虑".equals(title(rows, 2)));
		// Adds twenty questions with ids 100 to 119, 23 in all, which is enough to need a second
		// page.
		for (int i = 0; i < 20; i++) {
			WmServer.table("questions").add(WmServer.obj("id", 100 + i, "user_id", 5, "user_name", "孙家长", "title", "问题" + i,
					"body", "内容", "type_id", 0, "is_finish", 0, "expert_user_id", "0", "addtime_str", "2024-01-01 00:00:00"));
		}
		list.findViewById(R.id.searchbtn).performClick();
		// A fresh search shows only the first page of 20 rows, and the pull-up loads the other
		// three, so 20 + 3 = 23.
		waitFor(() -> rows(list) == 20);
		pullUp(list.findViewById(R.id.refresh_view), (ListView) rows);
		waitFor(() -> rows(list) == 23);
	}

	@Test
	public void askEditAndDeleteOwnQuestion() throws Exception {
		QuestionsListActivity list = openList();
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.list);
		waitFor(() -> rows(list) == 3);
		Intent ask = clickNext(list, R.id.btn_new_question);
		assertEquals("王专家", ask.getStringArrayExtra("experts_name")[0]);
		NewQuestionActivity question = start(NewQuestionActivity.class, ask);
		// Posting with no title and no content is refused with a toast.
		click(question, "发布");
		assertEquals("请输入问题的标题和内容", ShadowToast.getTextOfLatestToast());
		// A three-byte temporary file is put into the shared BimpConfig list as the chosen
		// picture, so the stored question should carry exactly one image.
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		BimpConfig.drr.add(photo.getPath());
		type(question, R.id.title, "孩子挑食");
		type(question, R.id.content, "不爱吃青菜。");
		click(question, "发布");
		waitFor(() -> question.isFinishing());
		assertEquals(1, WmServer.find("questions", "title", "孩子挑食").getJSONArray("imgs").size());
		assertTrue(BimpConfig.newQuestion);
		// onResume is called by hand so that the list reloads and the new question shows first
		// among four rows.
		list.onResume();
		waitFor(() -> rows(list) == 4 && "孩子挑食".equals(title(rows, 0)));
		// The row of the parent's own question has edit and delete buttons, and the same row view
		// is reused for the delete step below.
		View mine = rows.getAdapter().getView(0, null, (android.view.ViewGroup) rows);
		mine.findViewById(R.id.editQuest).performClick();
		Intent edit = waitNext(list);
		assertEquals("孩子挑食", edit.getStringExtra("title"));
		NewQuestionActivity editing = start(NewQuestionActivity.class, edit);
		type(editing, R.id.title, "孩子很挑食");
		click(editing, "发布");
		waitFor(() -> editing.isFinishing());
		// The count stays at four after editing, so the edit changed the existing record instead
		// of adding one.
		assertEquals(4, WmServer.table("questions").size());
		assertTrue(WmServer.find("questions", "title", "孩子很挑食") != null);
		// The delete takes effect only after the positive button of the confirmation dialog, and
		// then the list drops back to three rows.
		mine.findViewById(R.id.deleteQuest).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list) == 3);
		assertEquals(null, WmServer.find("questions", "title", "孩子很挑食"));
	}

	static View answerRow(QuestionDetailActivity detail) {
		ListView answers = (ListView) detail.findViewById(R.id.lvanswers);
		return answers.getAdapter().getView(0, null, answers);
	}

	@Test
	public void detailFavouritePraiseFollowUpAndAccept() throws Exception {
		login("parent");
		com.ralravia.question.db.NewAnswerMessageDao unread = new com.ralravia.question.db.NewAnswerMessageDao(
				org.robolectric.RuntimeEnvironment.getApplication());
		// Stores an unread answer message, and opening the detail of question 1 must remove it, as
		// the next size check shows.
		unread.saveMessage(new com.ralravia.question.db.AnswerMessage(1, 3, 1));
		QuestionDetailActivity detail = start(QuestionDetailActivity.class, new Intent().putExtra("q_id", 1L));
		assertEquals(0, unread.getMessagesList().size());
		waitFor(() -> ((ListView) detail.findViewById(R.id.lvanswers)).getAdapter() != null);
		waitText(detail, "收藏");
		// Clicking the second picture opens the viewer with both image URLs of the question.
		assertEquals(2, clickItem(detail, R.id.gridView, 1).getStringArrayListExtra("image_urls").size());
		// Each click on collect toggles the favourite, and both the button text and the
		// question_favorites row follow it.
		detail.findViewById(R.id.collect).performClick();
		waitText(detail, "取消收藏");
		assertTrue(WmServer.find("question_favorites", "question_id", "1") != null);
		detail.findViewById(R.id.collect).performClick();
		waitText(detail, "收藏");
		assertEquals(null, WmServer.find("question_favorites", "question_id", "1"));
		// answerRow builds a new row each time, so the second click sees the updated praise state
		// and takes the count from 1 back to 0.
		answerRow(detail).findViewById(R.id.llpraise).performClick();
		waitFor(() -> WmServer.find("answers", "id", 1).getIntValue("praise_count") == 1);
		answerRow(detail).findViewById(R.id.llpraise).performClick();
		waitFor(() -> WmServer.find("answers", "id", 1).getIntValue("praise_count") == 0);
		// 追问：空的与超长的不发
		answerRow(detail).findViewById(R.id.goask2).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.reply).getVisibility());
		detail.findViewById(R.id.send_msg).performClick();
		assertEquals(detail.getString(R.string.answer_null_error), ShadowToast.getTextOfLatestToast());
		// Builds a string of 251 copies of one character, which the send check rejects as too
		// long.
		type(detail, R.id.etreply, new String(new char[251]).replace('\0', '问'));
		detail.findViewById(R.id.send_msg).performClick();
		assertEquals("输入内容太长，已经超出500字", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.etreply, "那该怎么办？");
		detail.findViewById(R.id.send_msg).performClick();
		waitFor(() -> WmServer.find("answers", "body", "那该怎么办？") != null);
		// The follow-up is stored against answer 1 through its answer_id.
		assertEquals(1, WmServer.find("answers", "body", "那该怎么办？").getIntValue("answer_id"));
		// Choosing the answer marks the question as finished and the answer as accepted.
		answerRow(detail).findViewById(R.id.choseanswer).performClick();
		waitFor(() -> WmServer.find("questions", "id", 1).getIntValue("is_finish") == 1);
		assertEquals(1, WmServer.find("answers", "id", 1).getIntValue("is_accept"));
	}

	/**
	 * Returns null while the fragment has no view yet, so a caller can poll until the page exists;
	 * fragmentView below has no such guard.
	 */
	static ListView shownList(MyQuestionsListActivity mine, int index) {
		View page = mine.getSupportFragmentManager().getFragments().get(index).getView();
		return page == null ? null : (ListView) page.findViewById(R.id.list);
	}

	static View fragmentView(MyQuestionsListActivity mine, int index, int id) {
		return mine.getSupportFragmentManager().getFragments().get(index).getView().findViewById(id);
	}

	@Test
	public void myQuestionsAndFavouritesSearchedAndDeleted() throws Exception {
		QuestionsListActivity list = openList();
		MyQuestionsListActivity mine = start(MyQuestionsListActivity.class, clickNext(list, R.id.btmore));
		// The parent owns two questions, and the query box filters as text is typed, with no
		// search click.
		waitFor(() -> shownList(mine, 0).getCount() == 2);
		ListView questions = shownList(mine, 0);
		type(mine, R.id.query, "作业");
		waitFor(() -> questions.getCount() == 1);
		type(mine, R.id.query, "没有");
		waitFor(() -> questions.getCount() == 0);
		type(mine, R.id.query, "");
		waitFor(() -> questions.getCount() == 2);
		// The delete button switches the list to a selection mode in which item clicks mark rows,
		// and both rows are marked before deleting.
		click(mine, "删除");
		for (int i = 0; i < 2; i++) {
			questions.performItemClick(questions.getAdapter().getView(i, null, questions), i, i);
		}
		fragmentView(mine, 0, R.id.btndelete).performClick();
		waitFor(() -> questions.getCount() == 0);
		assertEquals(0, WmServer.filter("questions", "user_id", "1").size());
		mine.findViewById(R.id.llmycollect).performClick();
		// The favourites page is a second fragment that appears only after its tab is opened, so
		// the test waits for it and its single row.
		waitFor(() -> mine.getSupportFragmentManager().getFragments().size() == 2 && shownList(mine, 1) != null
				&& shownList(mine, 1).getCount() == 1);
		click(mine, "删除");
		fragmentView(mine, 1, R.id.btn_all).performClick();
		fragmentView(mine, 1, R.id.btndelete).performClick();
		waitFor(() -> WmServer.table("question_favorites").isEmpty());
	}

	@Test
	public void expertProfileWithAnswerCounts() throws Exception {
		login("parent");
		// Expert 7 has one answer and one accepted answer, and the other expert detail screen must
		// show the same counts.
		ProfessorDetailActivity expert = start(ProfessorDetailActivity.class, new Intent().putExtra("p_id", 7));
		waitText(expert, "刘专家");
		waitFor(() -> "1".equals(((TextView) expert.findViewById(R.id.answers)).getText().toString()));
		assertEquals("1", ((TextView) expert.findViewById(R.id.chos)).getText().toString());
		// 同一位专家的另一种详情页也显示回答统计
		com.ralravia.wm.activity.ExpertDetailActivity detail = start(com.ralravia.wm.activity.ExpertDetailActivity.class,
				new Intent().putExtra("p_id", 7));
		waitText(detail, "已回答1");
		waitText(detail, "被采纳1");
	}
}
