/*
 * Shows device images from AlbumHelper in a grid where the user picks photos, which the adapter
 * tracks in its map. The Done button copies the chosen paths into the shared BimpConfig.drr list,
 * up to BimpConfig.maxSelectPhoto. It may then open one of two publish screens before it finishes.
 * back throws the selection away instead and resets the shared BimpConfig state.
 */
package com.ralravia.friends.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.ralravia.friends.BimpConfig;
import com.ralravia.friends.adapter.ImageGridAdapter;
import com.ralravia.utils.AlbumHelper;
import com.ralravia.utils.FileUtils;
import com.ralravia.utils.ImageItem;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageGridChooseActivity extends Activity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List<ImageItem> dataList;
	ImageGridAdapter adapter;
	Button bt;
	AlbumHelper helper;
	GridView gridView;

	/**
	 * Message 0 shows the limit toast, and any other code is ignored. The duration argument 1 is
	 * Toast.LENGTH_LONG.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				Toast.makeText(ImageGridChooseActivity.this,
						"最多选择" + BimpConfig.maxSelectPhoto + "张照片", 1).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity_image_grid);

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		dataList = helper.getImagesItemList(true);

		initView();
	}

	private void initView() {
		bt = (Button) findViewById(R.id.bt);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridChooseActivity.this, dataList,
				mHandler);
		gridView.setAdapter(adapter);

		// The label starts from the paths already in BimpConfig.drr. The adapter's callback then
		// updates it with its own count.
		bt.setText("完成(" + BimpConfig.drr.size() + ")");
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				bt.setText("完成(" + count + ")");
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap only redraws the grid; the selection state itself is kept in the adapter's
				// map.
				adapter.notifyDataSetChanged();
			} 

		});

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// Only the map's values, the image paths, are collected; the keys are not used.
				Iterator<Map.Entry<String, String>> it = adapter.map.entrySet()
						.iterator(); 
				while (it.hasNext()) {
					Map.Entry<String, String> entity = it.next();
					list.add(entity.getValue());
				}
				
				for (int i = 0; i < list.size(); i++) {
					// Paths past the cap are dropped. For example, with a maximum of 9, 7 paths
					// already in drr and 4 selected, the first 2 in map iteration order are added
					// and the other 2 are discarded.
					if (BimpConfig.drr.size() < BimpConfig.maxSelectPhoto) {
						BimpConfig.drr.add(list.get(i));
					}
				}
				
				// act_bool is a one-time switch: a publish screen opens once, then the flag is
				// cleared. A POSTACTIVITY value other than 1 or 2 opens nothing.
				if (BimpConfig.act_bool) {

					if (BimpConfig.POSTACTIVITY == 1) {
						Intent intent = new Intent(ImageGridChooseActivity.this, PublishAutographBookActivity.class);
						startActivity(intent);
					} else if (BimpConfig.POSTACTIVITY == 2) {
						Intent intent = new Intent(ImageGridChooseActivity.this, PublishedActivity.class);
						startActivity(intent);
					}
					BimpConfig.act_bool = false;
				}
				finish();
			}

		});
	}

	public void back(View view) {
		// Unlike Done, this deletes the files held by FileUtils and resets every shared selection
		// field, so the next picker session starts empty.
		FileUtils.deleteDir();
		BimpConfig.drr.clear();
		BimpConfig.bmp.clear();
		BimpConfig.contents.clear();
		BimpConfig.coverIndex = 0;
		BimpConfig.max = 0;
		finish();
	}

}
