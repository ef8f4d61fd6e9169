/*
 * Shows the signed-in user's profile (name, avatar, mobile, school and classes) and lets the user
 * change the avatar, nickname, password and phone binding. An avatar change runs as a chain:
 * showDialog prepares faceImage.jpg and imageUri, the gallery or camera result goes to
 * onActivityResult, startPhotoZoom crops into imageUri, and getImageToView decodes it, saves a PNG
 * copy and calls upload. The upload thread reports back through messageHandler, which shows
 * progress and the outcome and, on success, stores the new logo URL in the application's user.
 * Each onResume reloads the user and refreshes it from the server through getUserInfo, which saves
 * the result and redraws the screen for certain roles.
 */
package com.ralravia.my.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.ChatHttpUrl;
import com.ralravia.chat.domain.GradeClass;
import com.ralravia.chat.domain.User;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.chat.utils.UserUtils;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.ImageUpload;
import com.ralravia.utils.MyLog;
import com.ralravia.utils.Tools;
import com.ralravia.wm.Config;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.BaseActivity;
import com.ralravia.wm.activity.BindPhoneActivity;
import com.ralravia.wm.activity.UnBindPhoneActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class MyinfoActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout my_img, my_nicheng, my_mdpass,my_bindphone;
	ImageView my_tximg;
	TextView nicheng, school,mobile,modiphone;
	RelativeLayout  my_school; //  选择班级
	

	/**
	 * Bitmap decoded from the cropped file; it is shown in my_tximg, shown again after a
	 * successful upload, and recycled in onDestroy.
	 */
	private Bitmap photo;
	/* 头像文件 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/* 请求码 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * The three request codes tell onActivityResult which step has finished: gallery pick (0),
	 * camera capture (1) or crop (2).
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * PHOTO_DIR, imageUri and outputImage are shared by showDialog, startPhotoZoom and
	 * getImageToView; the camera writes into outputImage, and the crop both writes to and is
	 * decoded from imageUri.
	 */
	private File PHOTO_DIR;
	private Uri imageUri;
	private File outputImage;

	/**
	 * Order matters: index 0 opens the gallery and index 1 the camera in showDialog's item
	 * listener.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };

	/**
	 * onActivityResult has no case for this code, so a changed nickname reaches the screen only
	 * through the refresh in onResume.
	 */
	private static final int UPDATE_NICHENG_CODE = 3;
	private static final int UPDATE_SIGNS_CODE = 4;
	
	/**
	 * Reloaded in onResume; getUserInfo parses the server reply into this same object before
	 * initData draws it.
	 */
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity_personinfo);
		// The user must be loaded before initView, because initView ends by calling initData,
		// which reads it.
		user = ChatApplication.getInstance().getUser_2();
	    initView();
	}

	
	
	
	public void initView() {

		my_img = (RelativeLayout) findViewById(R.id.my_img);
		my_img.setOnClickListener(this);

		my_nicheng = (RelativeLayout) findViewById(R.id.my_nicheng);
		my_nicheng.setOnClickListener(this);

		my_mdpass = (RelativeLayout) findViewById(R.id.my_mdpass);
		my_mdpass.setOnClickListener(this);
		my_bindphone = (RelativeLayout) findViewById(R.id.my_bindphone);
		my_bindphone.setOnClickListener(this);

		my_tximg = (ImageView) findViewById(R.id.my_tximg);
		my_tximg.setOnClickListener(this);

		nicheng = (TextView) findViewById(R.id.nicheng);

		my_school = (RelativeLayout) findViewById(R.id.my_school);
		my_school.setOnClickListener(this);

		school = (TextView) findViewById(R.id.school);
		mobile = (TextView)findViewById(R.id.mobile);
		modiphone = (TextView)findViewById(R.id.modiphone);
		
		// 初始化个人信息的数据
		initData();
	}

	/**
	 * Does nothing when user is null. An empty or null logo falls back to the default avatar.
	 */
	private void initData() {
		if(this.user!=null){
			nicheng.setText(this.user.getName());
			if(this.user.getLogo() !=null && !TextUtils.isEmpty(user.getLogo())){
				UserUtils.setUserAvatar(this, this.user.getLogo(), my_tximg);
			}else{
				my_tximg.setImageResource(R.drawable.default_avatar);
			}
			
			// With a mobile number the label reads "修改手机", otherwise "绑定手机"; onClick makes the
			// same split when choosing between the bind and unbind pages.
			if(user.getMobile()!=null && !user.getMobile().isEmpty()){
				mobile.setText(""+user.getMobile());
				modiphone.setText("修改手机");
			}else{
				modiphone.setText("绑定手机");
				mobile.setText("");
			}
			
			String sch = "";
			if(this.user.getUnit_name()!=null &&! this.user.getUnit_name().isEmpty()){
				sch = this.user.getUnit_name();
			}
			String grade_class = "";
			// Each class name gets a full-width comma appended, then the last character is cut
			// off; classes "A" and "B" give "A，B，" and then "A，B".
			if(this.user.getClasses()!=null && this.user.getClasses().length>0){
				for(int i =0;i<this.user.getClasses().length;i++){
					GradeClass gj = this.user.getClasses()[i];
					grade_class += gj.getGradeClass()+"，";
				}
				grade_class = grade_class.substring(0, grade_class.length()-1);
			}
			// Unit name and classes sit on two lines; with neither, the text is just a line break.
			school.setText(sch+"\n"+grade_class);
			
			if("家长".equals(user.getRole_name())){
				my_school.setVisibility(View.VISIBLE);
			}else{
				my_school.setVisibility(View.INVISIBLE);
			}
			
			// This check runs after the role check, so it decides the final visibility: an empty
			// unit name hides the school row and any other name shows it.
			if(("".equals(sch) && "null".equals(sch)) || sch.length()<1  ){
				my_school.setVisibility(View.INVISIBLE);
			}else{
				my_school.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_tximg:
			showDialog();
			break;
		case R.id.my_bindphone:
			// 手机绑定页面
			Log.e("AAA", "onClick: 手机号--"+user.getMobile() );
			// TextUtils.isEmpty treats null and "" alike, so either value opens the bind page;
			// otherwise the unbind page gets the current number as "phone".
			if(TextUtils.isEmpty(user.getMobile())){
				Intent intent4 = new Intent(this,BindPhoneActivity.class);
				startActivity(intent4);
			}else {
				Intent intent5 = new Intent(this,UnBindPhoneActivity.class);
				intent5.putExtra("phone",user.getMobile());
				startActivity(intent5);
			}
			break;
		case R.id.my_nicheng:

			Intent intent = new Intent(MyinfoActivity.this,
					ModifyUserInfoActivity.class);
			// ModifyUserInfoActivity is told what to edit by "type": "1" here for the nickname,
			// "3" below for the password.
			intent.putExtra("type", "1");
			startActivityForResult(intent,
					UPDATE_NICHENG_CODE);
			
			break;

		case R.id.my_mdpass:
			// A password change is offered only when a mobile number is bound; otherwise, or with
			// no user, a toast asks the user to bind one.
			if(this.user!=null){
				if(user.getMobile() !=null && !user.getMobile().isEmpty()){
					Intent intent3 = new Intent(this,ModifyUserInfoActivity.class);
					intent3.putExtra("type", "3");
					startActivity(intent3);
				}else{
					Toast.makeText(this, "您尚未绑定手机号，请先绑定手机", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "您尚未绑定手机号，请先绑定手机", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on first show and again after returning from any child page, so edits made there are
	 * fetched and redrawn.
	 */
	protected void onResume() {
		super.onResume();
		this.user = ChatApplication.getInstance().getUser_2();
		getUserInfo();
	}

	/**
	 * 
	 * 显示修改头像的对话框
	 */
	private void showDialog() {

		// The target file is prepared before the dialog opens so the camera has an EXTRA_OUTPUT
		// location. If an IOException occurs, it is logged and the dialog still opens.
		if (Tools.hasSdcard()) {
			try {
				PHOTO_DIR = new File(Config.IMAGE_FILE_FOLDER);
				if (!PHOTO_DIR.exists()) {
					PHOTO_DIR.mkdirs();// 创建照片的存储目录
				}
				outputImage = new File(PHOTO_DIR, IMAGE_FILE_NAME);
				if (!outputImage.exists()) {
					outputImage.createNewFile();
				}
				imageUri = Uri.fromFile(outputImage);
			} catch (IOException e1) {
				MyLog.d("set image save url", "创建文件保存路径出错！");
				e1.printStackTrace();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("设置头像");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intentFromGallery.setDataAndType(
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*"); // 开启Pictures画面Type设定为image
						startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
						break;
					case 1:
						Intent intentFromCapture = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intentFromCapture.putExtra("android.intent.extra.screenOrientation",2);
						// The camera writes the full image to imageUri instead of returning it in
						// the result Intent, so the camera case reads outputImage rather than
						// data.
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
						startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE);
						break;
					}
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();					
						}
					});
			builder.create().show();
		} else {
			Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {

		// Frees the cropped bitmap's memory if it is still live; the null check covers the case
		// where no avatar was picked.
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
			photo = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK is handled; a cancelled pick, capture or crop leaves everything
		// unchanged.
		if(resultCode == Activity.RESULT_OK && resultCode!=0) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE: // 本地照片
				if (data != null && data.getData() != null) {
					startPhotoZoom(data.getData());
				} else {
					Toast.makeText(this, "未选中照片！", Toast.LENGTH_SHORT).show();
				}
				break;
			case CAMERA_REQUEST_CODE: // 照相

				if (Tools.hasSdcard()) {
					startPhotoZoom(Uri.fromFile(outputImage));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				getImageToView();
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// If showDialog did not set imageUri, the same file is created here so the crop still has
		// an output target; an IOException is only printed.
		if (imageUri == null) {
			try {
				PHOTO_DIR = new File(Config.IMAGE_FILE_FOLDER);
				if (!PHOTO_DIR.exists()) {
					PHOTO_DIR.mkdirs();// 创建照片的存储目录
				}
				outputImage = new File(PHOTO_DIR, IMAGE_FILE_NAME);
				if (!outputImage.exists()) {
					outputImage.createNewFile();
				}
				imageUri = Uri.fromFile(outputImage);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		// Asks for a 1:1 crop scaled to 320x320 and written to imageUri instead of being returned
		// as data. After a camera capture, the crop's source and output are the same file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 设置宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		// 不返回图片数据，结果写入imageUri
		intent.putExtra("return-data", false);
		intent.putExtra("output", imageUri);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 裁剪后保存图像并上传
	 */
	private void getImageToView() {

		try {
			if (imageUri != null) {
				// Any failure here (open, decode, save) lands in the catch and is only printed, so
				// upload is skipped for exceptions thrown before it.
				photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
				my_tximg.setImageBitmap(photo);
				// This external-storage path is also the one upload() sends as the "logo" file, so
				// both must keep using TMP_PATH.
				String path = Environment.getExternalStorageDirectory()+ "/"+MyinfoActivity.TMP_PATH;
				saveBitmap(photo, path);
				
				upload();
			} else {
				Toast.makeText(this, "图片保存过程中出错，请稍后重试！", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final String TMP_PATH = "clip_temp.jpg";

	/**
	 * Replaces any existing file with a PNG of the bitmap; IOExceptions are printed and the stream
	 * is closed in finally.
	 */
	private void saveBitmap(Bitmap bitmap, String path) {
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private ProgressDialog p_dialog = null;
	/**
	 * Created with the activity, so handleMessage runs on the thread that built the activity. Code
	 * 102 opens p_dialog; 100 (failure) and 101 (success) dismiss it, so they expect a 102 first.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only code 101 uses this value, as the new logo URL.
			final String newLogoUrl = (String)msg.obj;
			switch (msg.what) {
			case 100:
				p_dialog.dismiss();
				Dialog dialog = new AlertDialog.Builder(MyinfoActivity.this)
						.setTitle("提示")
						.setMessage("上传失败！")
						.setPositiveButton("确定",
								new Dialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {			
										dialog.cancel();
									}
								}).create();
				dialog.show();
				break;
			case 101:
				p_dialog.dismiss();
				Dialog d = new AlertDialog.Builder(MyinfoActivity.this)
						.setTitle("提示")
						.setMessage("上传成功！")
						.setPositiveButton("确定",
								new Dialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The application's user gets the new logo, and it is
										// persisted, only when the success dialog's button is
										// pressed.
										my_tximg.setImageBitmap(photo);
										dialog.cancel();
										ChatApplication.getInstance().getUser_2().setLogo(newLogoUrl);
										// 保存过后，重新抽取数据到本地
										ChatApplication.getInstance().updateUserLogo(newLogoUrl);

									}
								}).create();
				d.show();
				break;

			case 102:
				p_dialog = ProgressDialog.show(MyinfoActivity.this, "请等待",
						"正在上传...", true);
				break;
			}
		}
	};
	/**
	 * Sends user_id and user_type as form fields plus the saved PNG as the "logo" file on a new
	 * thread; messageHandler receives the progress and outcome.
	 */
	public void upload() {
		String url = ChatHttpUrl.HOSTURL+ChatHttpUrl.UPLOAD_PORTRAIT;
		HashMap<String, String> datas = new HashMap<String, String>();
		HashMap<String, String> files = new HashMap<String, String>();
		datas.put("user_id", String.valueOf(ChatApplication.getInstance().getUser_2().getId()));
		datas.put("user_type", String.valueOf(ChatApplication.getInstance().getUser_2().getUsertype()));
		files.put("logo",Environment.getExternalStorageDirectory() + "/"+ MyinfoActivity.TMP_PATH);
		
		new Thread(new ImageUpload(files, url, datas,messageHandler)).start();
	}
	
	public void getUserInfo(){
		// The refresh posts the stored account and password to the login URL and reads the user
		// data from its reply.
		String path = ChatHttpUrl.HOSTURL+ChatHttpUrl.LOGIN_URL;
		HashMap<String, String> param = new HashMap<String, String>();
		
		param.put("account", this.user.getAccount());
		param.put("pwd", this.user.getPassword());
		new AsynHttp(new HttpTask(path, param) {
			String result = null;
			

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String response) {
				JSONObject jsonobj;
				// The reply is parsed into user only when its "result" is "success"; a missing key
				// or bad JSON throws and is printed, leaving user unchanged.
				try {
					jsonobj = new JSONObject(response);
					result = jsonobj != null ? jsonobj.getString("result") : null;
					if (result != null && "success".equals(result)) {
						JSONUtil.parseUser(jsonobj, MyinfoActivity.this.user);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				// The user is saved and the screen redrawn only for these four role names; for
				// other roles the fetched data is not saved or shown.
				if (MyinfoActivity.this.user  != null && ("家长".equals(MyinfoActivity.this.user.getRole_name()) 
						|| "家长学校专家".equals(MyinfoActivity.this.user.getRole_name()) || "教师".equals(MyinfoActivity.this.user.getRole_name())
						||"教研员".equals(MyinfoActivity.this.user.getRole_name()) 
						)) {
					//保存user信息数据
					ChatApplication.getInstance().saveUser(MyinfoActivity.this.user);
					//初始化个人信息
					initData();
				}
			}
		});
	}

}
