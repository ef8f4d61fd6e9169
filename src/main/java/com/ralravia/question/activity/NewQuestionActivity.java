/*
 * A form for posting a question, or for editing one when the intent carries a positive id. It has
 * title, body, a category spinner, an optional expert spinner, and photos that a picker adds to
 * the shared BimpConfig.drr list. post() checks the text, builds the fields and an
 * attach1..attachN file map, shows a wait dialog and runs MultiImageUpload on a new thread. The
 * Handler receives the result, closes the dialog, and on success sets BimpConfig.newQuestion and
 * finishes.
 */
package com.ralravia.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.friends.activity.ImageGridChooseActivity;
import com.ralravia.http.MultiImageUpload;
import com.ralravia.question.BimpConfig;
import com.ralravia.question.QuestionHttpURL;
import com.ralravia.question.adapter.ExpertAskListAdapter;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;

import java.util.HashMap;

/**
 * 提问：标题、内容、分类、可选的专家，最多BimpConfig.maxSelectPhoto张图片；
 * 带extra id时修改自己的问题
 */
public class NewQuestionActivity extends BaseActivity {
	private EditText etTitle, etContent;
	private Spinner spCategory, spExpert;
	private TextView tvPhotos;
	/**
	 * Parallel to the experts_name array; the expert spinner's position indexes into it.
	 */
	private String[] expertsId;
	/**
	 * Id of the question being edited; 0 means a new question.
	 */
	private int id;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the activity. Both outcomes close the dialog that
			// post() opened.
			if (msg.what == MultiImageUpload.UPLOAD_IMAGE_SUCCESS) {
				WaitProgressDialog.hideDialog();
				BimpConfig.newQuestion = true;
				Toast.makeText(NewQuestionActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if (msg.what == MultiImageUpload.UPLOAD_IMAGE_ERROR) {
				WaitProgressDialog.hideDialog();
				Toast.makeText(NewQuestionActivity.this, msg.obj != null ? msg.obj.toString() : "提交失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_new);
		etTitle = (EditText) findViewById(R.id.title);
		etContent = (EditText) findViewById(R.id.content);
		tvPhotos = (TextView) findViewById(R.id.tvphotos);
		spCategory = (Spinner) findViewById(R.id.category);
		spCategory.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
				ExpertAskListAdapter.categorys_name));
		spExpert = (Spinner) findViewById(R.id.expert);
		String[] expertsName = getIntent().getStringArrayExtra("experts_name");
		expertsId = getIntent().getStringArrayExtra("experts_id");
		if (expertsName != null) {
			spExpert.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, expertsName));
		}
		id = getIntent().getIntExtra("id", 0);
		if (id > 0) {
			etTitle.setText(getIntent().getStringExtra("title"));
			etContent.setText(getIntent().getStringExtra("content"));
			// The category position serves as its id here, which matches post() sending the
			// spinner position as type_id.
			spCategory.setSelection(getIntent().getIntExtra("categorys_id", 0));
		}
		// Starts with an empty shared photo list, and resets act_bool, so that images from an
		// earlier form are not carried over.
		BimpConfig.drr.clear();
		BimpConfig.act_bool = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed here because the picker changes BimpConfig.drr while this screen is paused.
		tvPhotos.setText("已选图片 " + BimpConfig.drr.size() + " 张");
	}

	/** 从相册选图 */
	public void addPhoto(View view) {
		startActivity(new Intent(this, ImageGridChooseActivity.class));
	}

	/** 提交问题，标题和内容不能为空 */
	public void post(View view) {
		String title = etTitle.getText().toString().trim();
		String body = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(body)) {
			Toast.makeText(this, "请输入问题的标题和内容", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("user_id", "" + user.getId());
		datas.put("user_type", "" + user.getUsertype());
		datas.put("title", title);
		datas.put("body", body);
		datas.put("type_id", "" + spCategory.getSelectedItemPosition());
		// Sent only when experts were passed in and an entry is selected.
		if (expertsId != null && spExpert.getSelectedItemPosition() >= 0) {
			datas.put("expert_user_id", expertsId[spExpert.getSelectedItemPosition()]);
		}
		if (id > 0) {
			datas.put("id", "" + id);
		}
		HashMap<String, String> files = new HashMap<String, String>();
		// Keys start at 1: two photos give attach1 and attach2, and count is sent as "2".
		for (int i = 0; i < BimpConfig.drr.size(); i++) {
			files.put("attach" + (i + 1), BimpConfig.drr.get(i));
		}
		datas.put("count", "" + files.size());
		WaitProgressDialog.show(this, "正在提交……", false, false);
		// The upload runs off the UI thread, and its outcome comes back as a message to handler.
		new Thread(new MultiImageUpload(files, QuestionHttpURL.HOSTURL + QuestionHttpURL.NEW_QUESTION, datas, handler)).start();
	}

	@Override
	protected void onDestroy() {
		BimpConfig.drr.clear();
		super.onDestroy();
	}
}
