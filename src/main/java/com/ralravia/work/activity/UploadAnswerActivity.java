/*
 * Lets the user attach photos to an answer, write a caption for each photo, and post them with the
 * answer id and user id as one multipart upload. The selected image paths (drr), decoded bitmaps
 * (bmp), captions (contents) and the count of paths already processed (max) live in static
 * BimpConfig fields shared with the image chooser and the camera result. The adapter's loading
 * step turns each path in drr beyond max into a rotated bitmap, a saved copy and an empty caption.
 * upload builds form fields from those lists and runs MultiImageUpload on a new thread, handing it
 * the activity handler, which reacts to codes 102, 100 and 101. Going back, or confirming success,
 * clears the shared lists, saved files and counters so the next visit starts empty.
 */
package com.ralravia.work.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.MultiImageUpload;
import com.ralravia.utils.FileUtils;
import com.ralravia.utils.MyLog;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.wm.R;
import com.ralravia.work.BimpConfig;
import com.ralravia.work.WorkHttpURL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class UploadAnswerActivity extends Activity {

	private PhotoListAdapter adapter;
	private NoScrollListView lvphotos;
	private Button btnpost;
	/**
	 * Request code for the camera intent; onActivityResult matches on it.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final String TAG = "UploadWorkActivity";
	private ProgressDialog p_dialog = null;

	private InputMethodManager inputMethodManager;

	/**
	 * Read once when the activity is constructed; only uid is sent, as the user_id form field.
	 */
	private User user = ChatApplication.getInstance().getUser_2();
	int utype = user.getUsertype();
	long uid = user.getId();
	String uname = user.getName();
	String usericon = user.getLogo();

	/**
	 * Runs on the main thread, so it can show and dismiss dialogs for the upload.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// upload started
			case 102: {
				// Keeps a second progress dialog from stacking when a start message arrives while
				// one is still showing.
				if (p_dialog == null || !p_dialog.isShowing()) {
					p_dialog = ProgressDialog.show(UploadAnswerActivity.this, "请等待", "正在上传...",
							true);
				}

			}
				break;
			// upload failed
			case 100: {
				p_dialog.dismiss();
				Dialog alertDialog = new AlertDialog.Builder(
						UploadAnswerActivity.this)
						.setTitle("提示")
						.setMessage("上传失败！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();
				alertDialog.show();
			}

				break;
			// upload succeeded
			case 101: {

				msg.obj.toString();
				p_dialog.dismiss();
				Dialog alertDialog = new AlertDialog.Builder(
						UploadAnswerActivity.this)
						.setTitle("提示")
						.setMessage("上传成功！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Confirming success raises the shared uploadWorkAnswer
										// flag and applies the same reset as back() before
										// finishing.
										BimpConfig.uploadWorkAnswer = true;
										dialog.dismiss();
										FileUtils.deleteDir();
										BimpConfig.drr.clear();
										BimpConfig.bmp.clear();
										BimpConfig.contents.clear();
										BimpConfig.max = 0;
										BimpConfig.wid=0;
										finish();
									}
								}).create();
				alertDialog.show();
			}

				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path, so onActivityResult can still add the photo after the
		// activity is recreated.
		if (savedInstanceState != null
				&& savedInstanceState.getString("path") != null) {
			path = savedInstanceState.getString("path");
			picture = new File(path);
		}
		setContentView(R.layout.work_activity_upload_answer);

		Init();
	}

	public void Init() {

		lvphotos = (NoScrollListView) findViewById(R.id.lvphotos);
		btnpost = (Button) findViewById(R.id.btnpost);

		adapter = new PhotoListAdapter(UploadAnswerActivity.this);
		// update runs loading, which processes any paths already in drr before the list is shown.
		adapter.update();
		lvphotos.setAdapter(adapter);

		btnpost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				upload();
			}
		});

		inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	void hideSoftKeyboard() {
		// Only acts when some view has focus, since the window token comes from the focused view.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (UploadAnswerActivity.this.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						UploadAnswerActivity.this.getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Clears every shared list, deletes the saved copies and zeroes max and wid, so no leftover
	 * selection leaks into the next screen.
	 */
	public void back(View view) {
		FileUtils.deleteDir();
		BimpConfig.drr.clear();
		BimpConfig.bmp.clear();
		BimpConfig.contents.clear();
		BimpConfig.max = 0;
		BimpConfig.wid=0;

		adapter.notifyDataSetChanged();
		finish();
	}

	/**
	 * 添加新笔记时弹出的item条目
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * The constructor shows the popup immediately at the bottom of parent. Setting a
		 * background drawable together with outside-touchable lets a tap outside dismiss it.
		 */
		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.friends_item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Sets shared flags before launching the chooser. New paths it adds are picked
					// up by onRestart through adapter.update.
					BimpConfig.POSTACTIVITY = 1;
					BimpConfig.act_bool=false;
					Intent intent = new Intent(UploadAnswerActivity.this,
							ImageGridChooseActivity.class);
					startActivity(intent);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Returns an empty string when s is null and null for any other input.
	 */
	public String getString(String s) {
		String path = null;
		if (s == null) {
			return path = "";
		}
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

// add pic
	public void addPhoto(View v) {
		// 添加笔记的时候隐藏键盘
		hideSoftKeyboard();
		new PopupWindows(this, lvphotos);
	}

	
	public void upload() {
		hideSoftKeyboard();

		// At least one selected path is required; otherwise only a toast is shown.
		if (BimpConfig.drr != null && BimpConfig.drr.size() >= 1) {
			String url = WorkHttpURL.HOSTURL + WorkHttpURL.ADD_WORK_ANSWER;

			HashMap<String, String> datas = new HashMap<String, String>();
			HashMap<String, String> files = new HashMap<String, String>();

			datas.put("id", "" + BimpConfig.wid);
			datas.put("user_id", "" + uid);
			datas.put("count", "" + BimpConfig.drr.size());

			for (int i = 0; i < BimpConfig.drr.size(); i++) {
				// Takes the base name between the last slash and the last dot, e.g.
				// "/x/DCIM/Camera/12345.jpg" gives "12345", sent as FileUtils.SDPATH +
				// "12345.JPEG".
				String Str = BimpConfig.drr.get(i).substring(
						BimpConfig.drr.get(i).lastIndexOf("/") + 1,
						BimpConfig.drr.get(i).lastIndexOf("."));
				// Keys are 1-based, so the first photo goes as attach1 with caption content1,
				// matching the count field.
				files.put("attach" + (i + 1), FileUtils.SDPATH + Str + ".JPEG");

				// Relies on contents being as long as drr, which loading keeps by adding one empty
				// caption per processed path.
				datas.put("content" + (i + 1), BimpConfig.contents.get(i));
			}
			// The network work runs off the main thread; results come back through handler.
			new Thread(new MultiImageUpload(files, url, datas, handler)).start();

		} else {
			Toast.makeText(UploadAnswerActivity.this, "请添加照片！", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Listview Adapter 适配器
	 */
	@SuppressLint("HandlerLeak")
	public class PhotoListAdapter extends BaseAdapter {

		/**
		 * Position of the caption field that last gained focus; only logged.
		 */
		int index;
		private boolean shape;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		private LayoutInflater inflater;

		public PhotoListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			initDate();
		}

		private void initDate() {
			BimpConfig.contents.clear();
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// Adds one slot for the add-photo tile while fewer than maxSelectPhoto bitmaps exist.
			// For example, with a limit of 9 and 3 bitmaps there are 4 rows, the last being the
			// tile.
			return (BimpConfig.bmp.size() < BimpConfig.maxSelectPhoto) ? (BimpConfig.bmp
					.size() + 1) : BimpConfig.bmp.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (position < BimpConfig.drr.size()) {
				final ViewHolder holder;
				// The tag keyed by the photo layout id is set only on photo rows, so a recycled
				// add-tile view is never reused as a photo row.
				if (convertView != null
						&& convertView.getTag(R.layout.work_item_publish) != null) {
					holder = (ViewHolder) convertView
							.getTag(R.layout.work_item_publish);
				} else {
					convertView = inflater.inflate(R.layout.work_item_publish,
							parent, false);
					holder = new ViewHolder();
					holder.btndelete = (ImageButton) convertView
							.findViewById(R.id.photo_bt_del);
					holder.image = (ImageView) convertView
							.findViewById(R.id.ivphoto);
					holder.etContent = (EditText) convertView
							.findViewById(R.id.etContent);
					convertView.setTag(R.layout.work_item_publish, holder);
				}

				// Stores the current position on the field, so the text watcher writes to the
				// right caption after the row view is reused.
				holder.etContent.setTag(Integer.valueOf(position));
				// An empty caption leaves the field's existing text as it is.
				if (!BimpConfig.contents.get(position).isEmpty()) {
					holder.etContent.setText(BimpConfig.contents.get(position));
				}

				holder.image.setImageBitmap(BimpConfig.bmp.get(position));

				holder.etContent
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									index = position;
								}
							}
						});

				holder.etContent.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						MyLog.v(TAG,
								"holder.etContent.addTextChangedListener \uff1a "
										+ BimpConfig.contents.size());
						MyLog.v(TAG,
								"holder.etContent.addTextChangedListener \uff1a "
										+ index);
						MyLog.v(TAG,
								"holder.etContent.addTextChangedListener \uff1a "
										+ s.toString());

						// Reads the position from the tag rather than the captured position. The
						// size check skips writes when contents has fewer entries than the
						// position.
						int pos = (Integer) holder.etContent.getTag();
						if (BimpConfig.contents.size() > pos) {
							BimpConfig.contents.set(pos, s.toString());
						}
					}

				});

				holder.btndelete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Removing the last photo resets everything and deletes the saved files.
						// Otherwise the same index is removed from bmp, drr and contents, and max
						// is decremented so it still equals the number of processed paths.
						if (BimpConfig.bmp.size() == 1) {

							BimpConfig.bmp.clear();
							BimpConfig.drr.clear();
							BimpConfig.max = 0;
							BimpConfig.contents.clear();
							FileUtils.deleteDir();

						} else {

							BimpConfig.bmp.remove(position);
							BimpConfig.drr.remove(position);
							BimpConfig.max--;
							BimpConfig.contents.remove(position);
						}

						notifyDataSetChanged();

					}
				});

			} else {
				convertView = inflater.inflate(R.layout.work_item_add_image,
						parent, false);
				LinearLayout addview = (LinearLayout) convertView
						.findViewById(R.id.addview);
				addview.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						hideSoftKeyboard();
						new PopupWindows(UploadAnswerActivity.this, lvphotos);
					}
				});
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageButton btndelete;
			public EditText etContent;
			public ImageView image;
		}

		/**
		 * Posted to the UI thread, it loops until max equals drr.size(). Each pass handles the
		 * path at index max: it scales the image, rotates it by the degrees
		 * BimpConfig.readPictureDegree returns, appends the bitmap and an empty caption, saves it
		 * under the path's base name, advances max and posts a refresh. An IOException ends the
		 * loop with max still at the failing path, so the next update retries from that path.
		 */
		public void loading() {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						if (BimpConfig.max == BimpConfig.drr.size()) {

							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = BimpConfig.drr
										.get(BimpConfig.max);

								Bitmap bm = BimpConfig.revitionImageSize(path);
								int degrees = BimpConfig
										.readPictureDegree(path);

								int width = bm.getWidth();
								int height = bm.getHeight();

								Matrix m = new Matrix();
								// With 90 degrees the new bitmap comes out with width and height
								// swapped, because createBitmap applies the matrix.
								m.setRotate(degrees);
								bm = Bitmap.createBitmap(bm, 0, 0, width,
										height, m, true);

								BimpConfig.bmp.add(bm);

								BimpConfig.contents.add("");

								String newStr = path.substring(
										path.lastIndexOf("/") + 1,
										path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);
								BimpConfig.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								return;
							}
						}
					}
				}
			});
		}

	}
	
	@Override
	protected void onRestart() {
		// Runs on return from the camera or the chooser, so photos added there are decoded and
		// shown.
		adapter.update();
		super.onRestart();
	}

	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 文件名称
		
		String PATH_FILE = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Named by the current time in milliseconds and written under DCIM/Camera on external
		// storage.
		String fileName = System.currentTimeMillis() + ".jpg";
		picture = new File(PATH_FILE + "/DCIM/Camera/", fileName);

		if (!picture.exists()) {
			// mkdir creates only the last directory level and fails if the parent of DCIM/Camera
			// is missing.
			picture.getParentFile().mkdir();
		}
		
		// Kept in a field so onActivityResult and onSaveInstanceState can use it after the camera
		// returns.
		path=picture.getPath();
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(picture));
		openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	private File picture;
	private String path = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the path only once a camera capture has been started.
		if (picture != null) {
			outState.putString("path", path);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.v(TAG, "requestCode："+ requestCode);
		Log.v(TAG, "resultCode："+ resultCode);
		
		// Any result other than cancel counts as a capture. The path is added only below
		// maxSelectPhoto, but the image is still registered with the media store either way.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case TAKE_PICTURE:

				if (BimpConfig.drr.size() < BimpConfig.maxSelectPhoto) {
					BimpConfig.drr.add(path);
				}
					
					try {
						MediaStore.Images.Media.insertImage(
								this.getContentResolver(), picture.getAbsolutePath(),
								picture.getName(), null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// Asks the media scanner to index the new file so other apps can find it.
					this.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
									+ picture.getAbsolutePath())));
					
				break;

			default:
				break;
			}
		}
	}
}
