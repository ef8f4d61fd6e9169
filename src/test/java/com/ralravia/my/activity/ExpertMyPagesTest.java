/*
 * Tests the expert's own pages. openMyPage logs in as the expert, waits for the user-info view on
 * ExpertMainActivity and opens the index screen from it; text reads a TextView's text. One test
 * checks the answers list with its counters, the detail intent and search. Another edits name,
 * signature and gender with their checks, sends feedback and sees a blacklisted parent. The last
 * checks for updates before and after the server's version is raised, then checks the install
 * intent, the about screen, and that logout clears the chat user.
 */
package com.ralravia.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.ralravia.AppTest;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.activity.AboutActivity;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.ExpertAskDetailActivity;
import com.ralravia.wm.activity.ExpertMainActivity;
import com.ralravia.wm.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExpertMyPagesTest extends AppTest {

	static ExpertMyIndexActivity openMyPage() throws Exception {
		login("expert");
		ExpertMainActivity main = start(ExpertMainActivity.class, null);
		waitFor(() -> main.findViewById(R.id.userinfo) != null);
		return start(ExpertMyIndexActivity.class, clickNext(main, R.id.userinfo));
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void myAnswersWithCountsAndSearch() throws Exception {
		ExpertMyIndexActivity index = openMyPage();
		ExpertMyActivity answers = start(ExpertMyActivity.class, clickNext(index, R.id.myanswer));
		waitFor(() -> "已回答1".equals(text(answers, R.id.answers)));
		assertEquals("被采纳0", text(answers, R.id.chos));
		AdapterView<?> list = (AdapterView<?>) answers.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The click goes to the row's content view rather than the list item, and the detail
		// intent must carry my set to 1.
		list.getAdapter().getView(0, null, list).findViewById(R.id.llcontent).performClick();
		Intent detail = waitNext(answers);
		assertEquals(ExpertAskDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("my", 0));
		// A search term that matches no answer must empty the list.
		type(answers, R.id.query, "焦虑");
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void infoChangedFeedbackAndBlacklist() throws Exception {
		ExpertMyIndexActivity index = openMyPage();
		ExpertMyInfoActivity info = start(ExpertMyInfoActivity.class, clickNext(index, R.id.personInfo));
		Intent rename = clickNext(info, R.id.ll_name);
		ExpertModifyUserInfoActivity name = start(ExpertModifyUserInfoActivity.class, rename);
		type(name, R.id.saveContent, "");
		// saveInfo is called directly with a null view. An empty name is refused with a toast and
		// the screen stays open.
		name.saveInfo(null);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(name, R.id.saveContent, "王教授");
		name.saveInfo(null);
		waitFor(() -> name.isFinishing());
		assertEquals("王教授", WmServer.find("users", "id", 3).getString("name"));
		// The edit screen's result is passed back by hand, and the info screen must then show the
		// new name.
		shadowOf(info).receiveResult(rename, Activity.RESULT_OK, shadowOf(name).getResultIntent());
		assertEquals("王教授", text(info, R.id.my_name));
		ExpertModifyUserInfoActivity sign = start(ExpertModifyUserInfoActivity.class, clickNext(info, R.id.ll_sign));
		type(sign, R.id.saveContent, "十五个字以上的个性签名一定会被拒绝的");
		// The signature is over the 15-character limit, so only a toast follows.
		sign.saveInfo(null);
		assertEquals("签名太长，不超过15个字", ShadowToast.getTextOfLatestToast());
		ExpertModifyUserInfoActivity sex = start(ExpertModifyUserInfoActivity.class, clickNext(info, R.id.ll_sex));
		sex.findViewById(R.id.female).performClick();
		sex.saveInfo(null);
		waitFor(() -> "女".equals(WmServer.find("users", "id", 3).getString("gender")));

		ExpertSuggestionActivity feedback = start(ExpertSuggestionActivity.class, clickNext(info, R.id.ll_suggestion));
		feedback.findViewById(R.id.alreadySubmit).performClick();
		assertEquals("请填写您的意见后提交！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedbackContent, "希望多一些 \"直播课\"");
		type(feedback, R.id.phone, "13800000003");
		feedback.findViewById(R.id.alreadySubmit).performClick();
		waitFor(() -> WmServer.find("feedback", "user_id", "3") != null);
		// The quotes in the body must reach the feedback table unchanged.
		assertEquals("希望多一些 \"直播课\"", WmServer.find("feedback", "user_id", "3").getString("body"));

		// u1 is blacklisted only after the screens load, and the blacklist screen opened
		// afterwards must still list that parent.
		EMContactManager.getInstance().addUserToBlackList("u1", false);
		ExpertBlacklistActivity blacklist = start(ExpertBlacklistActivity.class, clickNext(info, R.id.ll_black_list));
		waitText(blacklist, "张家长");
	}

	/**
	 * Returns null unless the newest dialog is an AlertDialog, so waitFor can poll by title.
	 */
	static String dialogTitle() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getTitle()) : null;
	}

	@Test
	public void updateAboutAndLogout() throws Exception {
		ExpertMyIndexActivity index = openMyPage();
		index.findViewById(R.id.update).performClick();
		waitFor(() -> "软件更新".equals(dialogTitle()));
		// Before the version is raised, the check must report that the app is current.
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("已是最新版"));
		// Raising the server's version code to 2 and the name to 2.0 makes the second check show a
		// newer version in the dialog title.
		WmServer.table("app_version").getJSONObject(0).put("versionCode", 2);
		WmServer.table("app_version").getJSONObject(0).put("versionName", "2.0");
		index.findViewById(R.id.update).performClick();
		waitFor(() -> "检测到新版本（2.0）".equals(dialogTitle()));
		// Storage is marked mounted before confirming the download. The result must be a VIEW
		// intent with the package archive MIME type.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = waitNext(index);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(AboutActivity.class.getName(), clickNext(index, R.id.about).getComponent().getClassName());
		// Logging out must open the login screen and leave no stored chat user.
		assertEquals(LoginActivity.class.getName(), clickNext(index, R.id.exit).getComponent().getClassName());
		assertEquals(null, ChatApplication.getInstance().getUser_2());
	}
}
