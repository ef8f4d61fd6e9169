/*
 * Shows the album images in a grid, with the count of ticked ones on the finish button. On finish,
 * the ticked paths are copied into the shared BimpConfig.drr list, up to
 * BimpConfig.maxSelectPhoto. Any message the adapter sends to mHandler shows a toast naming that
 * limit.
 */
package com.ralravia.work.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.ralravia.friends.adapter.ImageGridAdapter;
import com.ralravia.utils.AlbumHelper;
import com.ralravia.work.BimpConfig;
import com.ralravia.wm.R;

/**
 * 作业的相册选图：选好的图片加入BimpConfig.drr；需要时接着打开上传作业界面
 */
public class ImageGridChooseActivity extends Activity {
	private ImageGridAdapter adapter;
	private Button bt;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(ImageGridChooseActivity.this, "最多选择" + BimpConfig.maxSelectPhoto + "张照片",
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity_image_grid);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		adapter = new ImageGridAdapter(this, helper.getImagesItemList(true), mHandler);
		((GridView) findViewById(R.id.gridview)).setAdapter(adapter);
		bt = (Button) findViewById(R.id.bt);
		// The label starts from the paths already in drr; the adapter callback later replaces it
		// with its own count.
		bt.setText("完成(" + BimpConfig.drr.size() + ")");
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				bt.setText("完成(" + count + ")");
			}
		});
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (String path : adapter.map.values()) {
					// The size check runs for each path, so with a limit of 9 and 7 paths already
					// in drr, only the first 2 ticked paths are added; the map's iteration order
					// decides which ones.
					if (BimpConfig.drr.size() < BimpConfig.maxSelectPhoto) {
						BimpConfig.drr.add(path);
					}
				}
				if (BimpConfig.act_bool && BimpConfig.POSTACTIVITY == 1) {
					startActivity(new Intent(ImageGridChooseActivity.this, UploadWorkActivity.class));
				}
				// Cleared on every finish, so the next launch opens the upload screen only if
				// act_bool is set again first.
				BimpConfig.act_bool = false;
				finish();
			}
		});
	}

	public void back(View view) {
		finish();
	}
}
