/*
 * Robolectric tests for the personal pages, run against WmServer tables that the tests read and
 * edit directly. Each test reaches a screen from the main activity, or starts it directly, and
 * then clicks through it. Screens are chained by taking the Intent a click yields (clickNext,
 * waitNext) and starting the next activity with it, so each step relies on the previous screen
 * being loaded. Data arrives asynchronously, so checks on fetched content sit inside waitFor or
 * waitText polls rather than right after a click. The account is picked by name: null for a guest,
 * "parent" or "teacher" for a logged-in role.
 */
package com.ralravia.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravia.AppTest;
import com.ralravia.chat.ChatApplication;
import com.ralravia.player.activity.ResourceDetailPlayerActivity;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.LoginActivity;
import com.ralravia.wm.activity.MainActivity;
import com.ralravia.wm.activity.RegisterActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyPagesTest extends AppTest {

	/**
	 * Opens the main screen for the account and waits until the user-info entry exists. It then
	 * starts MyIndexActivity with the Intent that clicking that entry produces. Passing null gives
	 * the guest version of the page.
	 */
	static MyIndexActivity openMyPage(String account) throws Exception {
		MainActivity main = startMain(account);
		waitFor(() -> main.findViewById(R.id.userinfo) != null);
		return start(MyIndexActivity.class, clickNext(main, R.id.userinfo));
	}

	/**
	 * Returns the visibility of the view with that id. The view must exist in the layout, or the
	 * call throws a NullPointerException.
	 */
	static int shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	@Test
	public void guestSeesLoginUserSeesRowsAndLogsOut() throws Exception {
		MyIndexActivity guest = openMyPage(null);
		// A guest sees the login panel and no exit button; the login and register buttons each
		// lead to their own activity.
		assertEquals(View.VISIBLE, shown(guest, R.id.lllogin));
		assertEquals(View.GONE, shown(guest, R.id.exit));
		assertEquals(LoginActivity.class.getName(), clickNext(guest, R.id.btn_login).getComponent().getClassName());
		assertEquals(RegisterActivity.class.getName(), clickNext(guest, R.id.btn_register).getComponent().getClassName());
		// A second page opened as the teacher replaces the login panel with the user's name and
		// the live-lesson entry.
		MyIndexActivity teacher = openMyPage("teacher");
		assertEquals("李老师", ((TextView) teacher.findViewById(R.id.username)).getText().toString());
		assertEquals(View.GONE, shown(teacher, R.id.lllogin));
		assertEquals(View.VISIBLE, shown(teacher, R.id.mylive));
		assertEquals(MyLiveActivity.class.getName(), clickNext(teacher, R.id.mylive).getComponent().getClassName());
		// Exit opens the login screen and clears the current user. onResume is then called by hand
		// so the page that is already open redraws in its guest state.
		assertEquals(LoginActivity.class.getName(), clickNext(teacher, R.id.exit).getComponent().getClassName());
		assertEquals(null, ChatApplication.getInstance().getUser_2());
		teacher.onResume();
		assertEquals(View.VISIBLE, shown(teacher, R.id.lllogin));
	}

	@Test
	public void updateCheckOffersNewerVersion() throws Exception {
		MyIndexActivity my = openMyPage("parent");
		my.findViewById(R.id.update).performClick();
		waitFor(() -> "软件更新".equals(ExpertMyPagesTest.dialogTitle()));
		// The first check finds nothing newer and shows the plain update dialog. Raising
		// versionCode in the server's first app_version row to 2 makes the second check report a
		// new version.
		WmServer.table("app_version").getJSONObject(0).put("versionCode", 2);
		my.findViewById(R.id.update).performClick();
		waitFor(() -> "检测到新版本（1.0）".equals(ExpertMyPagesTest.dialogTitle()));
		// External storage is marked mounted before confirming. The Intent that follows must carry
		// the APK MIME type.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("application/vnd.android.package-archive", waitNext(my).getType());
	}

	@Test
	public void personalInfoAvatarNicknameAndPassword() throws Exception {
		// Storage is mounted first because the picked and cropped images below are written under
		// the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyIndexActivity my = openMyPage("parent");
		MyinfoActivity info = start(MyinfoActivity.class, clickNext(my, R.id.personInfo));
		waitText(info, "张家长");
		// 头像：相册选图，裁剪，上传
		info.findViewById(R.id.my_tximg).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the chooser starts the pick. The pick is answered with RESULT_OK and a file
		// Uri pointing at a PNG written just before.
		shadowOf(choose).clickOnItem(0);
		Intent pick = waitNext(info);
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
		writePng(picked);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = waitNext(info);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop Intent names its target file in the "output" extra. The test writes the cropped
		// PNG there itself and returns RESULT_OK with an empty Intent.
		writePng(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> "上传成功！".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After upload, user 1's logo is WmServer.base followed by a key into WmServer.files, so
		// cutting off the base prefix must find the stored file. The in-memory user must then
		// report the same logo.
		String logo = WmServer.find("users", "id", 1).getString("logo");
		assertTrue(WmServer.files.containsKey(logo.substring(WmServer.base.length())));
		waitFor(() -> logo.equals(ChatApplication.getInstance().getUser_2().getLogo()));
		// 昵称
		Intent rename = clickNext(info, R.id.my_nicheng);
		// Saving the nickname finishes the activity and writes the new name to user 1 on the
		// server.
		ModifyUserInfoActivity name = start(ModifyUserInfoActivity.class, rename);
		type(name, R.id.saveContent03, "张爸爸");
		name.findViewById(R.id.save).performClick();
		waitFor(() -> name.isFinishing());
		assertEquals("张爸爸", WmServer.find("users", "id", 1).getString("name"));
		// 密码：原密码不对时不改
		ModifyUserInfoActivity pwd = start(ModifyUserInfoActivity.class, clickNext(info, R.id.my_mdpass));
		// Field 01 takes the old password, 02 the new one and 03 the confirmation; the test treats
		// 123456 as the current password.
		type(pwd, R.id.saveContent01, "wrong");
		type(pwd, R.id.saveContent02, "654321");
		type(pwd, R.id.saveContent03, "654321");
		pwd.findViewById(R.id.btn_save).performClick();
		assertEquals("原密码输入不正确", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.saveContent01, "123456");
		// 确认后又改了新密码：两次不一致，不改
		type(pwd, R.id.saveContent02, "654320");
		pwd.findViewById(R.id.btn_save).performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.saveContent02, "654321");
		pwd.findViewById(R.id.btn_save).performClick();
		waitFor(() -> pwd.isFinishing());
		// Only the third attempt passes both checks, so user 1's stored pwd becomes 654321.
		assertEquals("654321", WmServer.find("users", "id", 1).getString("pwd"));
	}

	/**
	 * Writes a real 8x8 ARGB PNG at quality 100, so the pick and crop steps receive a decodable
	 * image.
	 */
	static void writePng(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Adapter count less 2. With 9 history courses the adapter holds 11 entries.
	 */
	static int rows(Activity screen) {
		return ((AdapterView<?>) screen.findViewById(R.id.list)).getAdapter().getCount() - 2;
	}

	@Test
	public void myCoursesByRolePagedToThePlayer() throws Exception {
		// Sixteen history rows for user 1 use course ids 1 + i % 9, that is 1 to 9 once and then 1
		// to 7 again. The wait for 9 rows therefore expects one row per distinct course.
		for (int i = 0; i < 16; i++) {
			WmServer.table("course_history").add(WmServer.obj("user_id", "1", "course_id", 1 + i % 9, "time", "2024-01-01"));
		}
		MyIndexActivity my = openMyPage("parent");
		MyClassActivity history = start(MyClassActivity.class, clickNext(my, R.id.classes));
		assertEquals("观看历史", ((TextView) history.findViewById(R.id.expertWatch)).getText().toString());
		waitFor(() -> rows(history) == 9);
		// List position 1 opens ResourceDetailPlayerActivity.
		Intent play = clickItem(history, R.id.list, 1);
		assertEquals(ResourceDetailPlayerActivity.class.getName(), play.getComponent().getClassName());
		login("teacher");
		// As the teacher, the same activity started without an Intent is titled as published
		// courses and lists the teacher's live lesson.
		MyClassActivity published = start(MyClassActivity.class, null);
		assertEquals("我发布的", ((TextView) published.findViewById(R.id.expertWatch)).getText().toString());
		waitText(published, "直播：家校共育面对面");
	}

	/**
	 * Returns the root view of the fragment at that index, or null while the fragment has not been
	 * added or has no view yet. This lets waitFor poll it safely.
	 */
	static View page(MyClassesActivity screen, int index) {
		android.support.v4.app.Fragment f = screen.getSupportFragmentManager().getFragments().size() > index
				? screen.getSupportFragmentManager().getFragments().get(index) : null;
		return f == null ? null : f.getView();
	}

	@Test
	public void myCoursesAndFavouritesSeveralDeleted() throws Exception {
		login("parent");
		MyClassActivity history = start(MyClassActivity.class, null);
		// "管理" on the history screen opens the management screen, whose first page lists 4 own
		// courses.
		MyClassesActivity mine = start(MyClassesActivity.class, clickNext(history, "管理"));
		waitFor(() -> ((AdapterView<?>) page(mine, 0).findViewById(R.id.list)).getAdapter().getCount() == 4);
		// Delete mode, then select-all, then delete. The wait needs both an empty my_courses set
		// for user 1 and the page's message title hidden.
		click(mine, "删除");
		page(mine, 0).findViewById(R.id.cball).performClick();
		page(mine, 0).findViewById(R.id.btndelete).performClick();
		waitFor(() -> WmServer.filter("my_courses", "user_id", "1").isEmpty()
				&& page(mine, 0).findViewById(R.id.message_title).getVisibility() == View.GONE);
		click(mine, "我的收藏");
		// The favourites page is fragment 1, and it may not exist until its tab is clicked, hence
		// the null check inside the poll.
		waitFor(() -> page(mine, 1) != null && ((AdapterView<?>) page(mine, 1).findViewById(R.id.list)).getAdapter().getCount() == 4);
		click(mine, "删除");
		ListView favourites = (ListView) page(mine, 1).findViewById(R.id.list);
		// In delete mode, an item click on position 1 marks that row. After deleting, the test
		// waits until exactly one favorites row is left for user 1.
		favourites.performItemClick(favourites.getAdapter().getView(1, null, favourites), 1, 1);
		page(mine, 1).findViewById(R.id.btndelete).performClick();
		waitFor(() -> WmServer.filter("favorites", "user_id", "1").size() == 1);
	}
}
