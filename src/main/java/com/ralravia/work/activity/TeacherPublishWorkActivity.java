/*
 * Lets a teacher publish homework: choose a class fetched from the server, write a description,
 * pick a deadline, optionally mark the work as checkable, and attach photos with a caption for
 * each before posting it all in one multipart upload. Photo state lives in the static lists of
 * BimpConfig: drr holds source paths, bmp and contents hold a decoded bitmap and a caption for
 * each path already processed, and max counts the processed paths. PhotoListAdapter.loading turns
 * new paths into bitmaps, the adapter shows and edits them, and upload reads all three lists. A
 * background MultiImageUpload reports back through handler codes 102, 100 and 101, and both a
 * successful post and back clear the shared lists.
 */
package com.ralravia.work.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.DialogFragment;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MultiImageUpload;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.FileUtils;
import com.ralravia.utils.MyLog;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.wm.R;
import com.ralravia.work.BimpConfig;
import com.ralravia.work.WorkHttpURL;
import com.ralravia.work.domain.GradeClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TeacherPublishWorkActivity extends Activity {
	/* 定义常量得码*/
	private static final int TAKE_PICTURE = 0;
	private static final String TAG = "PublishWorkActivity";
	private NoScrollListView lvphotos;
	private RelativeLayout rlclass;
	private TextView tvclass;
	private CheckBox cbcheck;
	private TextView tvdeadline;
	private Button datePickerBtn;
	private Button btnpost;
	private EditText etTitle;
	private PhotoListAdapter adapter;
	private List<GradeClass> classes;
	private ArrayAdapter<String> classAadapter;
	private List<String> classlist = new ArrayList<String>();
	private InputMethodManager inputMethodManager;
	private ProgressDialog p_dialog = null;//上传进度
	/**
	 * Stays 0 until a class is picked in ChooseSubjectPopupWindows, and upload treats 0 as no
	 * class chosen.
	 */
	private long class_id;//班级id
	/**
	 * Set only by onDateSet in the form year-month-day without zero padding; it is sent to the
	 * server as endtime.
	 */
	String deadline;//截止日期
	/**
	 * Deadline moved one day later, used only for the before-now check in upload.
	 */
	String deadline2;//截止日期
	/**
	 * These values are read once, when the activity object is built, from the user held by
	 * ChatApplication; uid becomes both the class query parameter and teacherid.
	 */
	private User user=ChatApplication.getInstance().getUser_2();
	int utype=user.getUsertype();
	//用户身份
	long uid = user.getId();//老师id、家长id
	String uname = user.getName();//老师姓名、家长姓名
    String usericon= user.getLogo();//老师头像、家长头像
    
	/**
	 * Receives progress from the upload thread: 102 shows the progress dialog, 100 shows a failure
	 * alert and 101 a success alert. p_dialog is created only by 102, so 100 and 101 rely on a 102
	 * having arrived first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				p_dialog.dismiss();
				Dialog dialog1 = new AlertDialog.Builder(
						TeacherPublishWorkActivity.this)
						.setTitle("提示")
						.setMessage("上传失败！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();
				dialog1.show();
				break;
			case 101:
				msg.obj.toString();
				p_dialog.dismiss();
				Dialog dialog = new AlertDialog.Builder(
						TeacherPublishWorkActivity.this)
						.setTitle("提示")
						.setMessage("上传成功！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// On confirmation of success, flags that new work was
										// posted, removes the saved copies and resets all shared
										// photo state, so the next publish screen starts empty.
										BimpConfig.postNew = true;
										dialog.dismiss();
										FileUtils.deleteDir();
										BimpConfig.drr.clear();
										BimpConfig.bmp.clear();
										BimpConfig.contents.clear();
										BimpConfig.max = 0;
										TeacherPublishWorkActivity.this.finish();
									}
								}).create();
				dialog.show();
				break;
			case 102:
				// The check keeps repeated 102 messages from stacking several progress dialogs.
				if (p_dialog == null || !p_dialog.isShowing()) {
					p_dialog = ProgressDialog.show(
							TeacherPublishWorkActivity.this, "请等待", "正在上传...",
							true);
				}
				break;
			default:
				break;
			}
		}
	};
	
	//图片来源部分//
	private File picture;//拍摄的照片存储位置
	private String path = "";//拍摄照片的地址
	/**
	 * Guards the class picker: set on click, cleared when the popup is dismissed, when a class is
	 * picked, or when loading the class list fails.
	 */
	boolean dialog_opened;//班级选择弹窗是否已打开
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_work_activity_publish);
		Init();
	}
	public void Init(){
		etTitle=(EditText)findViewById(R.id.etTitle);
		lvphotos=(NoScrollListView)findViewById(R.id.lvphotos);//listview显示图片
		rlclass=(RelativeLayout)findViewById(R.id.rlclass);//班级选择
		tvclass=(TextView)findViewById(R.id.tvclass);
		cbcheck=(CheckBox)findViewById(R.id.cbcheck);
		tvdeadline=(TextView)findViewById(R.id.tvdeadline);//截止日期
		datePickerBtn=(Button)findViewById(R.id.datePickerBtn);//截止时间选择
		btnpost=(Button)findViewById(R.id.btnpost);//发表
		adapter = new PhotoListAdapter(this);
		adapter.update();
		lvphotos.setAdapter(adapter);
		// Fetched up front with dialog_opened still false, so the list is ready for the first
		// click and no popup opens by itself.
		this.getClasses();
		//班级选择
		rlclass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//防止重复点击弹出多个dialog
				if (!dialog_opened) {
					dialog_opened=true;
					// If the list is not loaded yet, it is fetched now; onFinished then opens the
					// popup because dialog_opened is already true.
					if (classes == null || classes.size() == 0) {
						getClasses();
					} else {
						new ChooseSubjectPopupWindows(TeacherPublishWorkActivity.this, rlclass);
					}
				}
			}
		});
		//截止时间选择
		datePickerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog();
			}
		});
		//发表作业
		btnpost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Keeps the keyboard from popping up over the form when the screen opens.
		getWindow().setSoftInputMode( 
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
	}
	
	//隐藏软键盘
	void hideSoftKeyboard() { 
		if(getWindow().getAttributes().softInputMode != 
		    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) 
		{ 
		    // The keyboard can only be hidden through the window token of a focused view, so
		    // nothing happens when no view has focus.
		    if(getCurrentFocus()!=null) 
		      inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
		        InputMethodManager.HIDE_NOT_ALWAYS); 
		} 
		} 
	/**
	 * 点击退出按钮
	 * 
	 * @param view
	 */
	public void back(View view) {
		FileUtils.deleteDir();
		BimpConfig.drr.clear();
		BimpConfig.bmp.clear();
		BimpConfig.contents.clear();
		BimpConfig.max=0;
		adapter.notifyDataSetChanged();
		finish();
	}

	/**
	 * 点击加号按钮
	 * 
	 * @param view
	 */
	public void addPhoto(View view) {
		hideSoftKeyboard();
		new PopupWindows(this, lvphotos);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime(){
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);
		return dateString;
		}
	
	
	/**
	 * 发表作业
	 */
	public void upload() {
		hideSoftKeyboard();
		if(class_id==0){
			Toast.makeText(TeacherPublishWorkActivity.this, "请选择班级", Toast.LENGTH_SHORT).show();
		}else if(etTitle.getText().toString().isEmpty()){
			Toast.makeText(TeacherPublishWorkActivity.this, "请简要描述作业详情", Toast.LENGTH_SHORT).show();
		}else if(deadline==null||deadline.isEmpty()){
			Toast.makeText(TeacherPublishWorkActivity.this, "请选择截止日期", Toast.LENGTH_SHORT).show();
		}else{
			//截止日期判断
			try {
				// deadline2 is midnight of the day after the chosen date, so choosing today passes
				// and choosing yesterday fails because that midnight is already past. The default
				// lenient parser rolls an overflowed day such as 32 into the next month. A parse
				// error is only printed, and the upload goes ahead.
				if(format.parse(deadline2).before(new Date())){
					Toast.makeText(TeacherPublishWorkActivity.this, "截止日期须在当前日期之后", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		// 图片上传bs地址
		String url = WorkHttpURL.HOSTURL + WorkHttpURL.ADD_Work;
		HashMap<String, String> datas = new HashMap<String, String>();//参数
		HashMap<String, String> files = new HashMap<String, String>();//图片
		//参数
		datas.put("teacherid", "" +uid);//老师id、家长id
		datas.put("class_id", "" +class_id);//班级ID
		// count is the number of paths in drr, which matches bmp and contents once loading has
		// processed every path.
		datas.put("count", "" +BimpConfig.drr.size());//图片数量
		datas.put("checkable", "" +(cbcheck.isChecked()?1:0));//是否评改
		datas.put("content", "" +etTitle.getText().toString());//文件、问卷描述
		datas.put("endtime", "" +deadline);//截止日期
		// Attachments and captions are numbered from 1. A path such as /sdcard/DCIM/Camera/123.jpg
		// gives base name 123, so attach1 points at FileUtils.SDPATH + 123.JPEG and content1
		// carries the caption at index 0. loading passed the same base name to
		// FileUtils.saveBitmap.
		for (int i = 0; i < BimpConfig.drr.size(); i++) {
			String Str = BimpConfig.drr.get(i).substring(
					BimpConfig.drr.get(i).lastIndexOf("/") + 1,
					BimpConfig.drr.get(i).lastIndexOf("."));
			files.put("attach"+(i+1),FileUtils.SDPATH + Str + ".JPEG" );
			datas.put("content"+(i+1), BimpConfig.contents.get(i));//文件、问卷描述
		}
		// The network work runs off the UI thread and reports back only through handler messages.
		new Thread(new MultiImageUpload(files, url, datas, handler)).start();
		}
	}
	
	/**
	 * 加载数据
	 */
	public void getClasses() {
		//班级id 传老师id
		String path = WorkHttpURL.HOSTURL + WorkHttpURL.GET_CLASS + "?user_id="+ uid;
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onSuccess(String msg) {
				classes = FastjsonUtil.json2list(msg, GradeClass.class);
			}
			@Override
			public void onFinished() {
				// If the list could not be parsed, dialog_opened is reset so a later click fetches
				// again instead of being ignored.
				if (classes != null) {
					classlist.clear();
					for (GradeClass gclass:classes) {
						classlist.add(gclass.getName());
					}
				//防止打开classchoose显示半边取消en防止重复点击弹出多个dialog
				if(dialog_opened&&!isFinishing())new ChooseSubjectPopupWindows(TeacherPublishWorkActivity.this, rlclass);
				} else {
					dialog_opened=false;
				}
			}
			@Override
			public void onError() {
				super.onError();
			}
		});
	}
	
	@SuppressLint("ValidFragment")
	public class DatePickerFragment extends DialogFragment implements OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog opens on today's date.
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Calendar months start at 0, so month 2 and day 5 give deadline 3-5 and deadline2 3-6
			// for the chosen year.
			deadline=year+"-"+(month+1)+"-"+day;
			deadline2=year+"-"+(month+1)+"-"+(day+1);//不能起当前日期
			tvdeadline.setText(deadline);
			Log.d("OnDateSet", "select year:" + year + ";month:" + (month +1)+ ";day:" + day);
		}
	}
	
	/**
	 * 显示日期选择
	 */
	public void showDatePickerDialog() {
		DatePickerFragment datePicker = new DatePickerFragment();
		datePicker.show(getFragmentManager(), "datePicker");
	}
	
	
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public String getString(String originalDateStr) {
		String path = null;
        if (null == originalDateStr) {
            path = "";
        } else {
            for (int i = originalDateStr.length() - 1; i > 0; i++) {
                originalDateStr.charAt(i);
            }
        }
        return path;
    }

	@Override
	protected void onRestart() {
		// Loads into bitmaps any paths added to BimpConfig.drr while another screen, such as the
		// album picker, was in front.
		adapter.update();
		super.onRestart();
	}

	/***图片来源***/
	
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.friends_item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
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
					// Clears the act_bool flag before the album screen opens, since BimpConfig
					// state is shared with ImageGridChooseActivity.
					BimpConfig.act_bool = false;
					Intent intent = new Intent(TeacherPublishWorkActivity.this,ImageGridChooseActivity.class);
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
	
	/**
	 * Starts the camera with a timestamped target file under DCIM/Camera. The path is kept in a
	 * field because the camera result carries no path and onActivityResult adds this one to drr.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String fileName = System.currentTimeMillis() + ".jpg";
		picture = new File(filePath + "/DCIM/Camera/", fileName);
		if (!picture.exists()) {
			// Creates the Camera folder if needed so the camera app can write to the target file.
			picture.getParentFile().mkdir();
		}
		path = picture.getPath();
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(picture));
		openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	/**
	 * 绑定数据
	 */
	@SuppressLint("HandlerLeak")
	public class PhotoListAdapter extends BaseAdapter {
		/**
		 * Position of the caption field that last gained focus; it is used only in log output.
		 */
		int index;
		
		private boolean shape;
		/**
		 * Message 1 is sent by loading after each image and refreshes the list.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
		/**
		 * @return the isShape
		 */
		public boolean isShape() {
			return shape;
		}
		/**
		 * @param shape
		 *            the isShape to set
		 */
		public void setShape(boolean shape) {
			this.shape = shape;
		}
		private LayoutInflater inflater;
		public PhotoListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			initDate();
		}
		/**
		 * Gives every bitmap already loaded a blank caption, so contents and bmp start the same
		 * length.
		 */
		private void initDate() {
			BimpConfig.contents.clear();
			for (int i = 0; i < BimpConfig.bmp.size(); i++) {
				BimpConfig.contents.add("");
			}
		}
		public void update() {
			loading();
		}
		@Override
		public int getCount() {
			// The extra row is the add tile: with 3 bitmaps and a limit above 3 there are 4 rows,
			// and at the limit the add tile disappears.
			return (BimpConfig.bmp.size() < BimpConfig.maxSelectPhoto) ? (BimpConfig.bmp.size() + 1): 
					BimpConfig.bmp.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows below the number of paths are photo rows, and the rest use the add layout.
			if (position < BimpConfig.drr.size()) {
				ViewHolder holder;

				// The holder is stored under a layout-id tag, so an add-tile view passed in for
				// reuse has no holder and gets re-inflated as a photo row.
				if (convertView != null&& convertView.getTag(R.layout.teacher_work_item_publish) != null) {
					holder = (ViewHolder) convertView
							.getTag(R.layout.teacher_work_item_publish);
				} else {
					convertView = inflater.inflate(R.layout.teacher_work_item_publish,parent, false);
					holder = new ViewHolder();
					holder.btndelete = (ImageButton) convertView
							.findViewById(R.id.photo_bt_del);
					holder.image = (ImageView) convertView
							.findViewById(R.id.ivphoto);
					holder.etContent = (EditText) convertView
							.findViewById(R.id.etContent);
					convertView.setTag(R.layout.teacher_work_item_publish, holder);
				}
				// A recycled holder still has the watcher bound to its old position. It must come
				// off before setText, or the new text would overwrite the old position's caption.
				if (holder.watcher != null) {
					holder.etContent.removeTextChangedListener(holder.watcher);
				}
				if(!BimpConfig.contents.get(position).isEmpty()){
					holder.etContent.setText(BimpConfig.contents.get(position));
				}

				holder.image.setImageBitmap(BimpConfig.bmp.get(position));
				// The focus and text listeners close over this call's position, so they are
				// rebuilt on each bind.
				holder.etContent.setOnFocusChangeListener(new OnFocusChangeListener(){
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							index=position;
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
						MyLog.v(TAG,"holder.etContent.addTextChangedListener ： "+BimpConfig.contents.size());
						MyLog.v(TAG,"holder.etContent.addTextChangedListener ： "+index);
						MyLog.v(TAG,"holder.etContent.addTextChangedListener ： "+s.toString());
						// The size check skips writes after a deletion has shrunk contents below
						// this row's position.
						if(BimpConfig.contents.size()>position){
							BimpConfig.contents.set(position,s.toString());
						}
					}
				};
				holder.etContent.addTextChangedListener(holder.watcher);
				holder.btndelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing the last photo resets everything and deletes the saved files.
						// Otherwise the three lists lose the same index and max drops by one, so
						// loading's cursor stays in step with drr.
						if(BimpConfig.bmp.size()==1){
							BimpConfig.bmp.clear();
							BimpConfig.drr.clear();
							BimpConfig.max=0;
							BimpConfig.contents.clear();
							FileUtils.deleteDir();
						}else{
							BimpConfig.bmp.remove(position);
							BimpConfig.drr.remove(position);
							BimpConfig.max--;
							BimpConfig.contents.remove(position);
						}
						notifyDataSetChanged();
					}
				});
				
			} else {
				convertView = inflater.inflate(
						R.layout.teacher_work_item_add_image, parent, false);
				LinearLayout addview=(LinearLayout) convertView.findViewById(R.id.addview);
				addview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftKeyboard();
						new PopupWindows(TeacherPublishWorkActivity.this, lvphotos);
					}
				});
			}
			return convertView;
		}
		public class ViewHolder {
			public ImageButton btndelete;
			public ImageView image;
			public EditText etContent;
			public TextWatcher watcher;
		}
		/**
		 * Processes every path from index max to the end of drr: decodes it, rotates it by its
		 * recorded picture degree, saves a copy under its base name, then adds the bitmap and a
		 * blank caption and advances max. It runs on the UI thread and ends by sending one more
		 * refresh once max reaches the size of drr.
		 */
		public void loading() {
			TeacherPublishWorkActivity.this.runOnUiThread(new Runnable() {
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
								String path = BimpConfig.drr.get(BimpConfig.max);
								Bitmap bm = BimpConfig.revitionImageSize(path);
								int degrees = BimpConfig.readPictureDegree(path);
								int width=bm.getWidth();
								int height=bm.getHeight();
								Matrix m=new Matrix();
								m.setRotate(degrees);
								bm = Bitmap.createBitmap(bm,0,0,width,height,m,true);
								BimpConfig.bmp.add(bm);
								BimpConfig.contents.add("");
								String newStr = path.substring(path
										.lastIndexOf("/") + 1, path
										.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);

								BimpConfig.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								// On a read failure the bad path is removed from drr, along with a
								// bitmap added for it, so the loop moves to the next path instead
								// of retrying the same one.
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		Log.v(TAG,"requestCode："+requestCode);
		Log.v(TAG,"resultCode："+resultCode);
		// A result code of 0 is a cancel, so only a completed capture is handled.
		if (resultCode != 0) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// A capture beyond the photo limit is not attached, but it is still added to the
				// gallery.
				if (BimpConfig.drr.size() < BimpConfig.maxSelectPhoto) {
					BimpConfig.drr.add(path);
				}
				try {
					// Inserts the photo into the media store and asks the media scanner to index
					// the file so it shows up in the gallery.
					MediaStore.Images.Media.insertImage(
							getContentResolver(), picture
									.getAbsolutePath(), picture.getName(),
							null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + picture.getAbsolutePath())));
				break;
			}
		}
	}
	
	//显示班级选择
	public class ChooseSubjectPopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public ChooseSubjectPopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.choosetypes_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAsDropDown(parent);
			update();
			ListView listview=(ListView)view.findViewById(R.id.listview);
	    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.teacher_work_item_text,R.id.tvlabel,classlist);
	    	listview.setAdapter(adapter);
	    	listview.setOnItemClickListener(new OnItemClickListener() {
	    		@Override
	    		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	    			// Tapping the class already chosen changes nothing and leaves the popup open;
	    			// a different class updates class_id and the label and closes it.
	    			if (class_id != classes.get(position).getId()) {
	    				class_id = classes.get(position).getId();
	    				tvclass.setText(classes.get(position).getName());
	    				dismiss();
	    				dialog_opened=false;
	    			}
	    		}
	    	});
	    	// Any kind of dismissal clears dialog_opened, so the class row can open the picker
	    	// again.
	    	setOnDismissListener(new OnDismissListener() {
	    		@Override
	    		public void onDismiss() {
	    			dialog_opened=false;
	    		}
	    	});
		}
	}
	
}
