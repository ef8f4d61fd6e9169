/*
 * Composes and posts a news entry made of text and the photo paths picked into BimpConfig.drr.
 * post builds form fields and numbered file entries, then runs MultiImageUpload on a new thread,
 * which reports back through the handler. On success the handler builds a local FriendNewsData
 * from the returned id, stores it in BimpConfig.postNewsData, clears the shared selection and
 * closes the screen. On error it only shows a toast and keeps the selection.
 */
package com.ralravia.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.friends.AutographBookHttpURL;
import com.ralravia.friends.BimpConfig;
import com.ralravia.friends.domain.FriendNewsComment;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.friends.domain.FriendNewsImage;
import com.ralravia.friends.domain.FriendNewsPraise;
import com.ralravia.http.MultiImageUpload;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布亲子圈动态：文字与至多9张相册图片；发布成功后放进BimpConfig.postNewsData供列表显示
 */
public class PublishedActivity extends BaseActivity {
	private EditText etContent;
	private TextView tvPhotos;

	/**
	 * Created on the main thread with no looper argument, so it handles messages there. The upload
	 * thread can therefore reach the views through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MultiImageUpload.UPLOAD_IMAGE_SUCCESS) {
				WaitProgressDialog.hideDialog();
				// A null result gives an empty id string.
				BimpConfig.postNewsData = news(msg.obj == null ? "" : msg.obj.toString());
				clear();
				finish();
			} else if (msg.what == MultiImageUpload.UPLOAD_IMAGE_ERROR) {
				WaitProgressDialog.hideDialog();
				Toast.makeText(PublishedActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity_publish_news);
		etContent = (EditText) findViewById(R.id.content);
		tvPhotos = (TextView) findViewById(R.id.tvphotos);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the count reflects photos picked in the chooser activity.
		tvPhotos.setText("已选图片 " + BimpConfig.drr.size() + " 张");
	}

	/** 从相册选图 */
	public void addPhoto(View view) {
		BimpConfig.act_bool = false;
		startActivity(new Intent(this, ImageGridChooseActivity.class));
	}

	/** 发布：文字和图片不能都为空 */
	public void post(View view) {
		String content = etContent.getText().toString().trim();
		// The text is trimmed first, so text of only spaces with no photos counts as empty.
		if (TextUtils.isEmpty(content) && BimpConfig.drr.isEmpty()) {
			Toast.makeText(this, "请输入内容或选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("uid", "" + user.getId());
		datas.put("utype", "" + user.getUsertype());
		datas.put("content", content);
		datas.put("count", "" + BimpConfig.drr.size());
		HashMap<String, String> files = new HashMap<String, String>();
		for (int i = 0; i < BimpConfig.drr.size(); i++) {
			// File keys start at 1: three photos become attach1, attach2 and attach3, matching a
			// count of 3.
			files.put("attach" + (i + 1), BimpConfig.drr.get(i));
		}
		// Not cancelable, so the dialog stays until the handler hides it.
		WaitProgressDialog.show(this, "正在发布……", false, false);
		new Thread(new MultiImageUpload(files, AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADD_NEWS, datas,
				handler)).start();
	}

	/** 刚发布的动态 */
	private FriendNewsData news(String id) {
		// Reads the text field again when the upload finishes, not the text captured when post
		// ran.
		FriendNewsData data = new FriendNewsData();
		data.setId(id);
		data.setUid("" + user.getId());
		data.setUtype(user.getUsertype());
		data.setUname(user.getName());
		data.setUsericon(user.getLogo());
		data.setContent(etContent.getText().toString().trim());
		// The send time is the device's local time, formatted here.
		data.setSendtime(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString());
		data.setPraiseflag("N");
		ArrayList<FriendNewsImage> images = new ArrayList<FriendNewsImage>();
		for (String path : BimpConfig.drr) {
			FriendNewsImage image = new FriendNewsImage();
			image.setSid(id);
			image.setAttach("file://" + path);
			images.add(image);
		}
		data.setFriendimage(images);
		data.setFriendpraise(new ArrayList<FriendNewsPraise>());
		data.setFriendcomment(new ArrayList<FriendNewsComment>());
		return data;
	}

	/**
	 * Resets the shared picker state so the next post starts empty.
	 */
	private void clear() {
		BimpConfig.drr.clear();
		BimpConfig.content = null;
	}

	@Override
	public void back(View view) {
		// Leaving also discards the picked photos.
		clear();
		finish();
	}
}
