/*
 * Loads one student's submission for homework wid, using the user_id and wid extras, and fills the
 * name, review status, text lines and image grid. readWork posts the text in etcomment; when the
 * server replies exactly "ok", it marks the cached StudentWork as read and updates the status
 * label. readWork does nothing until a load has succeeded, because studentWork is assigned only in
 * the load's onFinished.
 */
package com.ralravia.work.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.adapters.ThumbGridAdapter;
import com.ralravia.work.WorkHttpURL;
import com.ralravia.work.domain.StudentWork;
import com.ralravia.work.domain.StudentWorkImage;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;

import java.util.HashMap;

/**
 * 老师查看一个学生提交的作业：图片与说明，写评语并标为已批阅
 */
public class TeacherStudentWorkActivity extends BaseActivity {
	private int userId, wid;
	private StudentWork studentWork;
	private TextView tvname, tvstatus, tvcontents;
	private GridView gvimages;
	private EditText etcomment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_activity_student_work);
		// Missing extras give 0, which is still put into the request as is.
		userId = getIntent().getIntExtra("user_id", 0);
		wid = getIntent().getIntExtra("wid", 0);
		tvname = (TextView) findViewById(R.id.tvname);
		tvstatus = (TextView) findViewById(R.id.tvstatus);
		tvcontents = (TextView) findViewById(R.id.tvcontents);
		gvimages = (GridView) findViewById(R.id.gvimages);
		etcomment = (EditText) findViewById(R.id.etcomment);
		getStudentWork();
	}

	private void getStudentWork() {
		String path = WorkHttpURL.HOSTURL + WorkHttpURL.STUDENT_ANSWERS + "?wid=" + wid + "&user_id=" + userId;
		new AsynHttp(new HttpTask(path, null) {
			// Parsed in onSuccess and read in onFinished; it stays null if onSuccess never runs or
			// json2object returns null, and onFinished then shows the not-uploaded toast.
			StudentWork result;

			@Override
			public void onSuccess(String response) {
				result = FastjsonUtil.json2object(response, StudentWork.class);
			}

			@Override
			public void onFinished() {
				if (result == null) {
					Toast.makeText(TeacherStudentWorkActivity.this, "该学生还未上传作业", Toast.LENGTH_SHORT).show();
					return;
				}
				studentWork = result;
				tvname.setText(studentWork.getUser_name());
				tvstatus.setText(studentWork.getRead() == 1 ? "已批阅" : "待批阅");
				StringBuilder contents = new StringBuilder();
				// Each image adds one line, an empty one when its text is null, so two images give
				// two lines.
				for (StudentWorkImage image : studentWork.getStudentimages()) {
					contents.append(image.getContent() == null ? "" : image.getContent()).append('\n');
					// Each non-empty teacher comment overwrites the box, so the last image that
					// has one wins.
					if (!TextUtils.isEmpty(image.getReadContent())) {
						etcomment.setText(image.getReadContent());
					}
				}
				tvcontents.setText(contents);
				gvimages.setAdapter(new ThumbGridAdapter<StudentWorkImage>(TeacherStudentWorkActivity.this,
						studentWork.getStudentimages()) {
					@Override
					protected String getUrl(StudentWorkImage image) {
						return image.getAttach();
					}
				});
			}

			@Override
			public void onError() {
				Toast.makeText(TeacherStudentWorkActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 写评语并标为已批阅 */
	public void readWork(View view) {
		if (studentWork == null) {
			return;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("wid", "" + wid);
		param.put("user_id", "" + userId);
		param.put("content", etcomment.getText().toString());
		new AsynHttp(new HttpTask(WorkHttpURL.HOSTURL + WorkHttpURL.READ_WORK, param) {
			boolean ok;

			@Override
			public void onSuccess(String response) {
				// Only a body exactly equal to "ok" counts as success; any other body, even one
				// with added spaces, leads to the failure toast.
				ok = "ok".equals(response);
			}

			@Override
			public void onFinished() {
				if (ok) {
					// Only the cached object and the label change; the per-image readflag values
					// stay as they were loaded.
					studentWork.setRead(1);
					tvstatus.setText("已批阅");
					Toast.makeText(TeacherStudentWorkActivity.this, "批阅成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(TeacherStudentWorkActivity.this, "批阅失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(TeacherStudentWorkActivity.this, "批阅失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
