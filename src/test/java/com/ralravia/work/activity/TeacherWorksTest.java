/*
 * Exercises the teacher side of homework against the WmServer data. One test publishes a work for
 * a class. The other takes a work awaiting review, uploads its answer key, browses submitted and
 * unsubmitted students, and reviews one answer. openWorks, row, press and text come from
 * StudentWorksTest. post wraps the shared steps of pressing btnpost, confirming the 上传成功！ dialog
 * and waiting for BimpConfig.drr to empty.
 */
package com.ralravia.work.activity;

import static com.ralravia.work.activity.StudentWorksTest.press;
import static com.ralravia.work.activity.StudentWorksTest.openWorks;
import static com.ralravia.work.activity.StudentWorksTest.row;
import static com.ralravia.work.activity.StudentWorksTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralravia.AppTest;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.MainActivity;
import com.ralravia.work.BimpConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TeacherWorksTest extends AppTest {

	/** 点发表，等新的“上传成功！”对话框并确定 */
	static void post(android.app.Activity screen) throws Exception {
		// Keeping the dialog that was latest before the click stops the wait from matching a
		// success dialog left over from an earlier post.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.btnpost).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "上传成功！".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> BimpConfig.drr.isEmpty());
	}

	@Test
	public void publishHomeworkForAClass() throws Exception {
		MainActivity main = openWorks("teacher");
		// Waits for the first row of tab 1, so the list has loaded before the new-work button is
		// used.
		waitFor(() -> row(main, TeacherWorksListFragment.class, 1, 0) != null);
		Intent toPublish = clickNext(main, R.id.btn_new_work);
		// The photo path goes into drr before the screen starts; the next wait holds until bmp has
		// loaded it.
		BimpConfig.drr.add(photo("lesson4"));
		TeacherPublishWorkActivity publish = start(TeacherPublishWorkActivity.class, toPublish);
		waitFor(() -> BimpConfig.bmp.size() == 1);
		click(publish, "发表");
		assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
		assertTrue(publish.findViewById(R.id.rlclass).getHeight() > 0);
		publish.findViewById(R.id.rlclass).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		// List position 1 is expected to be saved as class_id 2 on the new work.
		classes.performItemClick(null, 1, 1);
		type(publish, R.id.etTitle, "预习第四课");
		publish.findViewById(R.id.datePickerBtn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 0 here shows as month 1 in the label. It is
		// stored zero-padded, with 23:59:59 as the time of day.
		date.updateDate(2099, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "2099-1-5".equals(text(publish.getWindow().getDecorView(), R.id.tvdeadline)));
		post(publish);
		JSONObject work = WmServer.find("works", "content", "预习第四课");
		assertEquals(2, work.getIntValue("class_id"));
		assertEquals("2099-01-05 23:59:59", work.getString("endtime_str"));
		assertEquals(1, work.getJSONArray("workimages").size());
		assertEquals(true, BimpConfig.postNew);
	}

	@Test
	public void answerKeySubmissionsAndReview() throws Exception {
		MainActivity main = openWorks("teacher");
		// 未批完的标签：练习册第5页已批，背诵第三课待批
		waitFor(() -> row(main, TeacherWorksListFragment.class, 1, 0) != null
				&& "背诵第三课".equals(text(row(main, TeacherWorksListFragment.class, 1, 0), R.id.tvcontent)));
		// This unread row has no answer key yet, hence 上传答案.
		View unread = row(main, TeacherWorksListFragment.class, 1, 0);
		assertEquals("批阅作业", text(unread, R.id.btnread));
		assertEquals("上传答案", text(unread, R.id.btnanswer));
		UploadAnswerActivity key = start(UploadAnswerActivity.class, press(main, unread.findViewById(R.id.btnanswer)));
		key.findViewById(R.id.btnpost).performClick();
		assertEquals("请添加照片！", ShadowToast.getTextOfLatestToast());
		BimpConfig.drr.add(photo("key"));
		// A second screen is started with no intent after the photo is staged in drr; the
		// assertion expects the key on work 2.
		UploadAnswerActivity withKey = start(UploadAnswerActivity.class, null);
		waitFor(() -> BimpConfig.bmp.size() == 1);
		post(withKey);
		assertEquals(1, WmServer.find("works", "id", 2).getJSONArray("workanswerimages").size());

		TeacherStudentsWorkActivity students = start(TeacherStudentsWorkActivity.class,
				press(main, unread.findViewById(R.id.btnread)));
		GridView grid = (GridView) students.findViewById(R.id.gv_students);
		// At first the grid holds only the one parent who has submitted.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		waitText(students, "孙家长");
		// The intent for that student is captured before ll_unsubmit switches the grid to students
		// who have not submitted, where a click only shows a toast.
		Intent one = clickItem(students, grid, 0);
		students.findViewById(R.id.ll_unsubmit).performClick();
		waitText(students, "张家长");
		grid.performItemClick(null, 0, 0);
		assertEquals("张家长还未上传作业", ShadowToast.getTextOfLatestToast());

		// Reviewing sets read to 1 on answer 2 and stores the typed comment as readContent of its
		// first image.
		TeacherStudentWorkActivity review = start(TeacherStudentWorkActivity.class, one);
		waitText(review, "孙家长");
		waitText(review, "待批阅");
		type(review, R.id.etcomment, "背得很熟");
		click(review, "批阅");
		waitText(review, "已批阅");
		JSONObject answer = WmServer.find("work_answers", "id", 2);
		assertEquals(1, answer.getIntValue("read"));
		assertEquals("背得很熟", answer.getJSONArray("studentimages").getJSONObject(0).getString("readContent"));
	}
}
