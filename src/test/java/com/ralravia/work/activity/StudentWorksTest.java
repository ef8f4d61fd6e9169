/*
 * Exercises the homework tab of the main screen for parent and teacher accounts against the
 * WmServer tables. openWorks first clears the static photo selection, then logs in and opens the
 * tab. The tab holds child list fragments, one per work type, and in these tests type 0 is all
 * works, 1 is not done and 2 is done. Rows are built through each list's adapter, while press and
 * uploadPhoto drive the screens that a row button or a chosen photo leads to. Static state in
 * BimpConfig and WorkContent is shared between screens, so the assertions read those lists as well
 * as the server.
 */
package com.ralravia.work.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralravia.AppTest;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.MainActivity;
import com.ralravia.work.BimpConfig;
import com.ralravia.work.WorkContent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StudentWorksTest extends AppTest {

	static WorksFragment works(MainActivity main) {
		return fragment(main, WorksFragment.class);
	}

	/** 作业页某一标签的第 position 行（不算刷新头） */
	static View row(MainActivity main, Class<?> type, int tab, int position) {
		for (Fragment f : works(main).getChildFragmentManager().getFragments()) {
			// Takes the list from whichever of the two fragment kinds has the requested work type,
			// and the type check below then keeps only the kind the caller asked for.
			ListView list = f instanceof WorksListFragment && ((WorksListFragment) f).workType == tab
					? ((WorksListFragment) f).listview
					: f instanceof TeacherWorksListFragment && ((TeacherWorksListFragment) f).workType == tab
							? ((TeacherWorksListFragment) f).listview : null;
			if (list != null && type.isInstance(f)) {
				// Adapter position 0 is the refresh header, so the row index is shifted by one.
				return list.getAdapter().getView(position + 1, null, list);
			}
		}
		return null;
	}

	/** 相册选图的状态是静态的，每个测试从空开始 */
	public static void clearPhotos() {
		BimpConfig.drr.clear();
		BimpConfig.bmp.clear();
		BimpConfig.contents.clear();
		// max is reset together with the three lists so that no test starts with photos left by an
		// earlier one.
		BimpConfig.max = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** 选一张照片写上说明后上传，在“上传成功！”上点确定 */
	public static void uploadPhoto(String content) throws Exception {
		BimpConfig.drr.add(photo("homework"));
		UploadWorkActivity withPhoto = start(UploadWorkActivity.class, null);
		ListView photos = (ListView) withPhoto.findViewById(R.id.lvphotos);
		// The chosen photo must be loaded into bmp before its caption row exists in the list.
		waitFor(() -> BimpConfig.bmp.size() == 1);
		((EditText) photos.getAdapter().getView(0, null, photos).findViewById(R.id.etContent)).setText(content);
		withPhoto.findViewById(R.id.btnpost).performClick();
		// Waits until the latest dialog, when it is an alert dialog, shows the success message.
		waitFor(() -> "上传成功！".equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog() instanceof AlertDialog
				? (AlertDialog) ShadowDialog.getLatestDialog() : null).getMessage())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog ends the upload, which shows as wid going back to 0.
		waitFor(() -> BimpConfig.wid == 0);
	}

	static MainActivity openWorks(String account) throws Exception {
		clearPhotos();
		MainActivity main = startMain(account);
		main.findViewById(R.id.btn_work).performClick();
		waitFor(() -> works(main) != null && works(main).getView() != null);
		return main;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsPicturesAndUploadMovesHomeworkToDone() throws Exception {
		MainActivity main = openWorks("parent");
		// The parent has one homework not done, and opening the all and done tabs loads two works
		// in all, one of them done.
		waitFor(() -> WorkContent.UNDO_WORKS.size() == 1);
		main.findViewById(R.id.btn_allwork).performClick();
		main.findViewById(R.id.btn_donework).performClick();
		waitFor(() -> WorkContent.ALL_WORKS.size() == 2 && WorkContent.DONE_WORKS.size() == 1);
		View done = row(main, WorksListFragment.class, 2, 0);
		assertEquals("已批阅", text(done, R.id.btnwork));
		// Clicking the second picture of the done row opens the viewer with both URLs and index 1.
		Intent pictures = clickItem(main, (android.widget.AdapterView<?>) done.findViewById(R.id.gridView), 1);
		assertEquals(2, pictures.getStringArrayListExtra("image_urls").size());
		assertEquals(1, pictures.getIntExtra("image_index", 0));

		View undone = row(main, WorksListFragment.class, 1, 0);
		assertEquals("传作业", text(undone, R.id.btnwork));
		assertEquals("无答案", text(undone, R.id.btnanswer));
		UploadWorkActivity upload = start(UploadWorkActivity.class, press(main, undone.findViewById(R.id.btnwork)));
		// Posting before any photo is added is refused with a toast.
		upload.findViewById(R.id.btnpost).performClick();
		assertEquals("请添加照片！", ShadowToast.getTextOfLatestToast());
		uploadPhoto("第三课背完了");
		// The upload creates answer 3 for user 1 with the caption, and its attachment URL, once
		// the server base prefix is cut off, names a stored file.
		com.alibaba.fastjson.JSONObject sent = WmServer.find("work_answers", "id", 3);
		assertEquals("1", sent.getString("user_id"));
		assertEquals("第三课背完了", sent.getJSONArray("studentimages").getJSONObject(0).getString("content"));
		assertTrue(WmServer.files.containsKey(sent.getJSONArray("studentimages").getJSONObject(0).getString("attach")
				.substring(WmServer.base.length())));
		// The homework moved from not done to done, so done now holds two.
		assertEquals(0, WorkContent.UNDO_WORKS.size());
		assertEquals(2, WorkContent.DONE_WORKS.size());
		// 后台的作业都没了：下拉刷新清空全部作业，显示没有作业
		WmServer.table("works").clear();
		main.findViewById(R.id.btn_allwork).performClick();
		// With the works table empty, a pull-down on the all tab empties the shared list and shows
		// the no-result view.
		WorksListFragment all = tab(main, 0);
		pullDown(all.listview);
		waitFor(() -> WorkContent.ALL_WORKS.isEmpty());
		assertEquals(View.VISIBLE, all.getView().findViewById(R.id.noresult).getVisibility());
	}

	static WorksListFragment tab(MainActivity main, int workType) {
		for (Fragment f : works(main).getChildFragmentManager().getFragments()) {
			if (f instanceof WorksListFragment && ((WorksListFragment) f).workType == workType) {
				return (WorksListFragment) f;
			}
		}
		return null;
	}

	@Test
	public void restoredTabsKeepTheirLists() throws Exception {
		MainActivity main = openWorks("parent");
		waitFor(() -> WorkContent.UNDO_WORKS.size() == 1);
		// After recreate, the not-done tab must show the same row again, and a recreated teacher
		// screen must list the homework text.
		MainActivity again = recreate(main);
		waitFor(() -> tab(again, 1).getView() != null);
		assertEquals("传作业", text(row(again, WorksListFragment.class, 1, 0), R.id.btnwork));
		MainActivity teacher = recreate(openWorks("teacher"));
		waitFor(() -> "背诵第三课".equals(text(row(teacher, TeacherWorksListFragment.class, 1, 0), R.id.tvcontent)));
	}

	/** 点列表行里的按钮，取走它启动的界面 */
	static Intent press(MainActivity main, View button) throws Exception {
		drain(main);
		button.performClick();
		return waitNext(main);
	}

	@Test
	public void detailMarkingParentCheckAndAnswerKey() throws Exception {
		// Adds answer 3 to work 2 with parentcheckflag 0, so work 2 shows as done but not yet
		// checked by the parent.
		WmServer.table("work_answers").add(WmServer.obj("id", 3, "wid", 2, "user_id", 1, "user_name", "张家长", "read", 0,
				"parentcheckflag", 0, "studentimages", com.alibaba.fastjson.JSONArray.parseArray("[]")));
		login("parent");
		WorkDetailActivity reviewed = start(WorkDetailActivity.class, new Intent().putExtra("id", 1));
		waitText(reviewed, "老师已批阅");
		// Work 1 has been reviewed: its text ends with the teacher's remark, and its answer key
		// opens with one image.
		assertTrue(text(reviewed.getWindow().getDecorView(), R.id.tvmyimagecontent).endsWith("批语：很好"));
		assertEquals("查看答案", text(reviewed.getWindow().getDecorView(), R.id.btnanswer));
		assertEquals(1, clickNext(reviewed, R.id.btnanswer).getStringArrayListExtra("image_urls").size());
		WorkDetailActivity submitted = start(WorkDetailActivity.class, new Intent().putExtra("id", 2));
		waitText(submitted, "已完成");
		assertEquals("无答案", text(submitted.getWindow().getDecorView(), R.id.btnanswer));
		// Only the done work shows the check button, and confirming in the popup sets
		// parentcheckflag to 1 and changes the status text.
		assertEquals(View.VISIBLE, submitted.findViewById(R.id.btncheck).getVisibility());
		submitted.findViewById(R.id.btncheck).performClick();
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.sure).performClick();
		waitText(submitted, "家长已检查");
		assertEquals(1, WmServer.find("work_answers", "id", 3).getIntValue("parentcheckflag"));
	}
}
