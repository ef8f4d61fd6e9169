/*
 * Lets a user attach photos, each with a text caption, to one assignment and upload them together.
 * The state is shared through static fields in BimpConfig. drr holds the chosen file paths, bmp
 * the decoded bitmaps and contents the captions, all kept index-aligned. max counts how many paths
 * have been decoded, and wid is the assignment id. Photos come from the camera through
 * onActivityResult or from ImageGridChooseActivity; onRestart then calls adapter.update(), which
 * decodes the new paths, rotates them, saves copies and refreshes the list. upload() sends the
 * saved copies and captions on a background thread, and handler reacts to the status messages,
 * moving the assignment between WorkContent collections when the upload succeeds.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.ralravia.work.WorkContent;
import com.ralravia.work.WorkHttpURL;
import com.ralravia.work.domain.StudentWork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class UploadWorkActivity extends Activity {
	private static final String TAG = "UploadWorkActivity";
	private File picture;
	private PhotoListAdapter adapter;
	private NoScrollListView lvphotos;
	private Button btnpost;
	private InputMethodManager inputMethodManager;
	private ProgressDialog p_dialog = null;
	//self
	private User user = ChatApplication.getInstance().getUser_2();
	/**
	 * These fields are read from the current user when the activity object is built. uid is what
	 * upload() sends as user_id.
	 */
	int utype = user.getUsertype();
	long uid = user.getId();
	String uname = user.getName();
	String usericon =  user.getLogo();

	/**
	 * Runs on the main thread and receives the status codes from the upload task that upload()
	 * starts with this handler: 102 shows progress, 100 reports failure and 101 reports success.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Relies on an earlier 102 message having created p_dialog.
				p_dialog.dismiss();
				AlertDialog dialog = new AlertDialog.Builder(
						UploadWorkActivity.this)
						.setTitle("提示")
						.setMessage("上传失败！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();
				dialog.show();
				break;
			case 101:
				String sid = msg.obj.toString();
				p_dialog.dismiss();
				AlertDialog dialog1 = new AlertDialog.Builder(
						UploadWorkActivity.this)
						.setTitle("提示")
						.setMessage("上传成功！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The assignment is moved only if it is still in the
										// undone map. It is flagged as uploaded and given an empty
										// answer, made sure to be at the front of ALL_WORKS and
										// its map, added to the front of DONE_WORKS, then dropped
										// from the undone collections.
										if (WorkContent.UNDO_WORKS_MAP.get(BimpConfig.wid) != null) {
										WorkContent.UNDO_WORKS_MAP.get(BimpConfig.wid)
												.setUploaduploadflag(1);
										WorkContent.UNDO_WORKS_MAP.get(BimpConfig.wid).setMy_answer(new StudentWork());
										if (WorkContent.ALL_WORKS_MAP.get(BimpConfig.wid) != null) {
											WorkContent.ALL_WORKS_MAP.get(BimpConfig.wid).setUploaduploadflag(1);
											WorkContent.ALL_WORKS_MAP.get(BimpConfig.wid).setMy_answer(new StudentWork());
										}else {
										WorkContent.ALL_WORKS.add(0, WorkContent.UNDO_WORKS_MAP.get(BimpConfig.wid));
										WorkContent.ALL_WORKS_MAP.put(BimpConfig.wid, WorkContent.UNDO_WORKS_MAP.get(BimpConfig.wid));
										}
										WorkContent.DONE_WORKS.add(0, WorkContent.UNDO_WORKS_MAP.get(BimpConfig.wid));
										WorkContent.DONE_WORKS_MAP.put(BimpConfig.wid, WorkContent.UNDO_WORKS_MAP.get(BimpConfig.wid));
										// The list removal looks the object up through
										// UNDO_WORKS_MAP, so it must run before the map entry is
										// removed on the next line.
										WorkContent.UNDO_WORKS.remove(WorkContent.UNDO_WORKS_MAP.get(BimpConfig.wid));
										WorkContent.UNDO_WORKS_MAP.remove(BimpConfig.wid);
										}
										// Clears the whole shared selection so the next upload
										// starts empty, deleting the saved copies and resetting
										// max and wid to 0.
										BimpConfig.uploadAnswer=true;
										dialog.dismiss();
										FileUtils.deleteDir();
										BimpConfig.drr.clear();
										BimpConfig.bmp.clear();
										BimpConfig.contents.clear();
										BimpConfig.max = 0;
										BimpConfig.wid = 0;
										// 上传成功后返回
										UploadWorkActivity.this.finish();

									}

								}).create();
				dialog1.show();
				break;
			// 提示正在上传
			case 102:
				// Shows the progress dialog only if it is not already up, so repeated 102 messages
				// do not stack dialogs.
				if (null != p_dialog && p_dialog.isShowing()) {

				} else {
					p_dialog = ProgressDialog.show(UploadWorkActivity.this,
							"请等待", "正在上传...", true);
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// photo() stores the camera target in path. Restoring it here lets onActivityResult find
		// the file if the activity was recreated while the camera was open.
		if (savedInstanceState != null && savedInstanceState.getString("path") != null) {
			path = savedInstanceState.getString("path");
		}
		setContentView(R.layout.work_activity_upload);
		Init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	/**
	 * Builds the adapter and calls update() at once, so any paths already in drr are decoded
	 * before the list is shown.
	 */
	public void Init() {
		lvphotos = (NoScrollListView) findViewById(R.id.lvphotos);
		btnpost = (Button) findViewById(R.id.btnpost);
		adapter = new PhotoListAdapter(this);
		adapter.update();
		lvphotos.setAdapter(adapter);
		btnpost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				upload();
			}
		});

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	void hideSoftKeyboard() {
		// Hides the keyboard only when the window is not already in hidden mode and some view
		// holds focus, since a window token is needed.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private String path = "";

	/**
	 * Discards the selection with the same reset as a successful upload, but leaves WorkContent
	 * untouched.
	 */
	public void back(View view) {
		FileUtils.deleteDir();
		BimpConfig.drr.clear();
		BimpConfig.bmp.clear();
		BimpConfig.contents.clear();
		BimpConfig.max = 0;
		BimpConfig.wid = 0;
		adapter.notifyDataSetChanged();
		finish();

	}

	@SuppressLint("HandlerLeak")
	public class PhotoListAdapter extends BaseAdapter {
		private boolean shape;
		/**
		 * Holds the position of the caption field that last gained focus.
		 */
		int index ;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public PhotoListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			initDate();
		}

		/**
		 * Rebuilds contents as one empty caption per bitmap already decoded, discarding earlier
		 * captions. For example, three bitmaps give three empty strings.
		 */
		private void initDate() {
			BimpConfig.contents.clear();
			while (BimpConfig.contents.size() < BimpConfig.bmp.size()) {
				BimpConfig.contents.add("");
			}
		}

		/**
		 * A what value of 1 refreshes the list after loading() decodes a photo.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void update() {
			loading();
		}

		public int getCount() {

			// With N bitmaps below the limit there are N+1 rows, the last being the add row; at
			// the limit there are exactly N rows.
			if (BimpConfig.bmp.size() < BimpConfig.maxSelectPhoto) {
				return BimpConfig.bmp.size() + 1;
			} else {
				return BimpConfig.bmp.size();
			}
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return arg0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are split by drr size while getCount uses bmp size. The two agree once
			// loading() has decoded every path.
			if (position < BimpConfig.drr.size()) {
				// Recycled views are looked up by a tag keyed to the photo layout id. Add-row
				// views carry no such tag, so they are never reused as photo rows.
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
				// The previous watcher must be detached before setText. Otherwise setText would
				// fire it and write this text into the caption slot of the row the view last
				// showed.
				if (holder.watcher != null) {
					holder.etContent.removeTextChangedListener(holder.watcher);
				}
				holder.etContent.setText(BimpConfig.contents.get(position));
				holder.image.setImageBitmap(BimpConfig.bmp.get(position));

				// Each bind replaces the listener, so the captured position always matches the
				// current row.
				holder.etContent.setOnFocusChangeListener(new OnFocusChangeListener() {
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									index = position;
								}
							}
						});
				holder.watcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						// 内容修改后的文字内容
						MyLog.v(TAG, "holder.etContent.addTextChangedListener ： "
										+ BimpConfig.contents.size());
						// 内容修改的那个的文字对应的position
						MyLog.v(TAG, "holder.etContent.addTextChangedListener ： "
										+ position);
						MyLog.v(TAG, "holder.etContent.addTextChangedListener ： "
										+ s.toString());
						// Guards against a caption slot that has already been removed by a delete.
						if(BimpConfig.contents.size()>position){
							BimpConfig.contents.set(position, s.toString());
						}
					}
				};
				holder.etContent.addTextChangedListener(holder.watcher);
				holder.btndelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deleting the only photo clears everything, including the saved copies.
						// Otherwise the photo's entry is removed from all three lists and max is
						// decremented, so it still equals the number of decoded paths.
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
				// The add row is inflated fresh each time rather than recycled.
				convertView = inflater.inflate(R.layout.work_item_add_image,
						parent, false);
				LinearLayout addview = (LinearLayout) convertView
						.findViewById(R.id.addview);
				addview.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						hideSoftKeyboard();
						new PopupWindows(UploadWorkActivity.this, lvphotos);
					}
				});
			}
			return convertView;
		}

		private LayoutInflater inflater;

		public class ViewHolder {
			public ImageView image;
			public ImageButton btndelete;
			public EditText etContent;
			public TextWatcher watcher;
		}

		/**
		 * Decodes every path from drr[max] to the end, one per pass, and sends a refresh after
		 * each. It stops when max equals drr size. For example, with three paths and max 1,
		 * indices 1 and 2 are decoded, then a final refresh is sent.
		 */
		public void loading() {
			UploadWorkActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					while (true) {
						if (BimpConfig.max == BimpConfig.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = BimpConfig.drr.get(BimpConfig.max);
								// The image is loaded through revitionImageSize, then rotated by
								// the degrees from readPictureDegree before it is stored.
								Bitmap bm = BimpConfig.revitionImageSize(path);

								int degrees = BimpConfig.readPictureDegree(path);
								int width = bm.getWidth();
								int height = bm.getHeight();
								Matrix m = new Matrix();
								m.setRotate(degrees);
								bm = Bitmap.createBitmap(bm, 0, 0, width,
										height, m, true);
								BimpConfig.bmp.add(bm);
								BimpConfig.contents.add("");
								// Takes the base file name, so "/x/IMG_1.jpg" gives "IMG_1".
								// upload() rebuilds the same name to find the saved copy.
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
								// On failure, any bitmap and caption already added at index max
								// are undone, and the path is dropped so the loop can move on
								// instead of retrying the same file.
								if (BimpConfig.bmp.size() > BimpConfig.max) {
									BimpConfig.bmp.remove(BimpConfig.max);
									BimpConfig.contents.remove(BimpConfig.max);
								}
								BimpConfig.drr.remove(BimpConfig.max);
							}

						}
					}
				}
			});

		}
	}

	/**
	 * Opens the same chooser popup as the add row.
	 */
	public void addPhoto(View view) {
		hideSoftKeyboard();
		new PopupWindows(this, lvphotos);

	}

	/**
	 * Shows itself as soon as it is constructed: full screen, anchored at the bottom, with buttons
	 * for camera, gallery and cancel.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.friends_item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is set so that focus and outside touch can dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Sets these BimpConfig values just before opening the gallery picker.
					BimpConfig.POSTACTIVITY=1;
					BimpConfig.act_bool=false;
					Intent intent = new Intent(UploadWorkActivity.this,ImageGridChooseActivity.class);
					startActivity(intent);
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}

	}

	@Override
	protected void onRestart() {
		// Runs when the user returns from the camera or the picker, decoding any paths added
		// meanwhile.
		adapter.update();
		super.onRestart();
	}

	public void upload() {
		hideSoftKeyboard();

		// At least one chosen path is required; otherwise a toast asks the user to add a photo.
		if (BimpConfig.drr != null && BimpConfig.drr.size() >= 1) {

			String url = WorkHttpURL.HOSTURL+WorkHttpURL.ADD_ANSWER;
			HashMap<String, String> datas = new HashMap<String, String>();
			HashMap<String, String> files = new HashMap<String, String>();

			// With two photos the form carries id, user_id, count=2, attach1, attach2, content1
			// and content2. Each attach entry points at the saved copy, FileUtils.SDPATH + base
			// name + ".JPEG".
			datas.put("id", BimpConfig.wid + "");
			datas.put("user_id", uid + "");
			datas.put("count", BimpConfig.drr.size() + "");
			for (int i = 0; i < BimpConfig.drr.size(); i++) {
				String Str = BimpConfig.drr.get(i).substring(
						BimpConfig.drr.get(i).lastIndexOf("/") + 1,
						BimpConfig.drr.get(i).lastIndexOf("."));
				files.put("attach" + (i + 1), FileUtils.SDPATH + Str + ".JPEG");
				// Assumes contents has an entry for every index of drr.
				datas.put("content" + (i + 1), BimpConfig.contents.get(i));
			}
			// 上传图片和文字
			new Thread(new MultiImageUpload(files,url,datas, handler)).start();
		} else {
			Toast.makeText(this, "请添加照片！", Toast.LENGTH_SHORT).show();
		}
	}

	public String getString(String string) {
		String path = null;
		if (string == null) {
			path = "";
		} else {
			for (int i = string.length() - 1; i > 0; i++) {
				string.charAt(i);
			}
		}
		return path;
	}

	/**
	 * Creates a timestamped target file under DCIM/Camera and records its path for
	 * onActivityResult and the saved state.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String filename = System.currentTimeMillis() + ".jpg";
		picture = new File(rootpath + "/DCIM/Camera/", filename);
		if (!picture.exists())
			picture.getParentFile().mkdir();
		path = picture.getPath();

		Uri uri = Uri.fromFile(picture);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "requestCode：" + requestCode);
		Log.v(TAG, "resultCode：" + resultCode);
		// A cancelled capture adds nothing, although path still holds the unused target.
		if (resultCode == Activity.RESULT_CANCELED) {

		} else {
			switch (requestCode) {
			case TAKE_PICTURE:
				// picture is null after the activity has been recreated, so it is rebuilt from the
				// restored path.
				if (picture == null) {
					picture = new File(path);
				}
				// The path is added only below the limit. Decoding happens later, in onRestart.
				if (BimpConfig.drr.size() < BimpConfig.maxSelectPhoto) {
					//选择图片=path
					BimpConfig.drr.add(path);
				}
				try {
					// Registers the photo with the media store. If the file is missing, the error
					// is logged and the scan broadcast is still sent.
					MediaStore.Images.Media.insertImage(
							getContentResolver(), picture.getAbsolutePath(),
							picture.getName(), null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + picture.getAbsolutePath())));
				break;
			}
		}

	}

}
