/*
 * Expert home screen: shows the current user's avatar and name and sends each row tap to its
 * screen, the update check or logout. The class, answer and profile rows open their screens only
 * when the user read from the application is non-null; otherwise they open login. onResume
 * re-reads the user, runs initView again and fills the header through initData. The update check
 * fetches the server version and compares it with the local version code. It then offers either a
 * download dialog or an "already latest" dialog; a download runs on a background thread behind a
 * horizontal progress dialog and hands the file to the package installer.
 */
package com.ralravia.my.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joooonho.SelectableRoundedImageView;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.activity.AboutActivity;
import com.ralravia.chat.activity.BaseActivity;
import com.ralravia.chat.domain.AppVersion;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.DownLoadManager;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyHttpClient;
import com.ralravia.http.MySimpleImageLoadingListener;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.CustomDialog;
import com.ralravia.wm.Config;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 专家首页
 */
public class ExpertMyIndexActivity extends BaseActivity implements View.OnClickListener{

	//头像
	SelectableRoundedImageView usericon;
	//用户名
	TextView username;

	LinearLayout lllogin;
	LinearLayout userinfo;

	//我教的班级
	RelativeLayout classes;
	//我回答的问题
	RelativeLayout myanswer;

	//个人资料
	RelativeLayout personInfo;
	//检查更新
	RelativeLayout update;
	//关于
	RelativeLayout about;
	//退出登录
	RelativeLayout exit;

	/**
	 * Null when no one is logged in; the click handler and initData branch on it.
	 */
	private User user;


	/**
	 * Failed avatar loads fall back to the default image; RGB_565 stores two bytes per pixel and
	 * has no alpha.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_avatar)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_my_activity_main);
		// Read before initView; onResume reads it again, so a later login shows up when the screen
		// returns.
		user = ((ChatApplication) ChatApplication.getInstance()).getUser_2();
		initView();
	}

	/**
	 * 初始化view控件
	 */
	public void initView(){
		username = (TextView)findViewById(R.id.username);

		lllogin = (LinearLayout)findViewById(R.id.lllogin);
		usericon = (SelectableRoundedImageView)findViewById(R.id.usericon);
		// Center-crop plus oval mode renders the avatar as a filled circle.
		usericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		usericon
				.setOval(true);
		userinfo = (LinearLayout)findViewById(R.id.userinfo);
		classes = (RelativeLayout)findViewById(R.id.classes);
		myanswer = (RelativeLayout)findViewById(R.id.myanswer);

		personInfo = (RelativeLayout)findViewById(R.id.personInfo);
		update = (RelativeLayout)findViewById(R.id.update);
		about = (RelativeLayout)findViewById(R.id.about);

		exit = (RelativeLayout)findViewById(R.id.exit);

		classes.setOnClickListener(this);
		personInfo.setOnClickListener(this);
		myanswer.setOnClickListener(this);
		update.setOnClickListener(this);
		about.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch on the clicked view's id; only the rows registered in initView arrive here.
		switch(v.getId()){
			case R.id.classes:
				if(user != null) {
					startActivity(new Intent(ExpertMyIndexActivity.this, MyClassActivity.class));
				}else{
					startActivity(new Intent(ExpertMyIndexActivity.this, LoginActivity.class));
				}
				break;

			case R.id.myanswer:
				if(user != null) {
					startActivity(new Intent(ExpertMyIndexActivity.this, ExpertMyActivity.class));
				}else{
					startActivity(new Intent(ExpertMyIndexActivity.this, LoginActivity.class));
				}
				break;

			case R.id.personInfo:
				if(user != null) {
					startActivity(new Intent(ExpertMyIndexActivity.this, ExpertMyInfoActivity.class));
				}else{
					startActivity(new Intent(ExpertMyIndexActivity.this, LoginActivity.class));
				}
				break;

			case R.id.update:

				checkUpdate();

				break;

			case R.id.about:

				startActivity(new Intent(ExpertMyIndexActivity.this, AboutActivity.class));

				break;

			case R.id.exit:

				logout();

				break;

		}
	}


	/**
	 * 退出登录
	 */
	void logout() {
		// The progress dialog is shown just before the application's logout call and removed right
		// after it; the login screen is opened afterwards.
		final ProgressDialog pd = new ProgressDialog(this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		//退出账号
		((ChatApplication)ChatApplication.getInstance()).logout();

		pd.hide();
		pd.cancel();
		startActivity(new Intent(ExpertMyIndexActivity.this, LoginActivity.class));
	}

	/**
	 * Last parsed server version, kept in a field so the runnables posted to the UI thread can
	 * read it.
	 */
	AppVersion version;
	public void checkUpdate(){


		// Local version code, compared numerically with the server's version code.
		final float verCode = Config.getVersionCode(ExpertMyIndexActivity.this);


		String url = MyHttpClient.GET_SERVER_VERSION;

		AsynHttp http = new AsynHttp(new HttpTask(url, null) {
			@Override
			public void onSuccess(String result) {
				// Example: local code 3 and server code 4 show the upgrade dialog; server code 3
				// shows the "already latest" dialog. If parsing gives null, the else branch shows
				// nothing. Both dialogs are posted with runOnUiThread.
				version = FastjsonUtil.json2object(result, AppVersion.class);
				if (version != null && verCode < version.getVersionCode()) {

					runOnUiThread(new Runnable() {
						public void run() {
							newVersionShow(version);
						}
					});


				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Log.v("update", "notNewVersionShow");
							if (version != null) {
								notNewVersionShow(version);
							}
						}
					});


				}


			}

			@Override
			public void onFinished() {

			}

		});

	}




	/**
	 * Kept as a field; a new builder replaces it each time a newer version is found.
	 */
	private CustomDialog.Builder updateDialogBuilder;// 版本更新提示框

	// 发现新版本，提示用户更新
	private void newVersionShow(final AppVersion version) {
		// The message comes from the server's release text, and the title carries the new version
		// name.
		updateDialogBuilder = new CustomDialog.Builder(ExpertMyIndexActivity.this);

		updateDialogBuilder.setMessage(version.getContext());
		updateDialogBuilder.setTitle("检测到新版本（"+version.getVersionName()+"）");

		updateDialogBuilder.setPositiveButton("立即升级",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 开启提示更新进度条
						downLoadApk(version);
					}
				});
		updateDialogBuilder.setNegativeButton("稍后再说",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 隐藏当前对话框
						dialog.dismiss();
					}
				});

		// 参数都设置完成了，创建并显示出来
		updateDialogBuilder.create().show();
	}

	protected void downLoadApk(final AppVersion version) {
		// A null or empty download path makes the upgrade button only close the dialog.
		if(version.getApppath() != null && !version.getApppath().isEmpty()) {
			Log.v("update","downloadApk");
			//提示等待，利用ProgressDialog进行，这里可以自定义成进度条的形式
			final ProgressDialog pd = new ProgressDialog(ExpertMyIndexActivity.this);

			//点击空白处不让Dialog消失！
			pd.setCanceledOnTouchOutside(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在下载更新");
			pd.show();
			// The download runs off the UI thread, and the progress dialog is passed to the
			// download call. Failures are reported back through runOnUiThread toasts.
			new Thread() {
				@Override
				public void run() {
					try {
						File file = DownLoadManager.getFileFromServer(version.getApppath(), pd);
						// A null file takes the timeout toast branch below.
						if (null != file) {
							// Waits two seconds after the download before handing the file to the
							// installer.
							sleep(2000);
							installApk(file);
						} else {
							pd.dismiss(); // 结束掉进度条对话框
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(ExpertMyIndexActivity.this,
											"连接服务器超时！", Toast.LENGTH_SHORT)
											.show();
								}

									;
							});
						}
					} catch (Exception e) {
						pd.dismiss(); // 结束掉进度条对话框
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ExpertMyIndexActivity.this,
										"下载过程中出错！", Toast.LENGTH_SHORT).show();
							}

								;
						});
					}
				}

			}.start();
		}
	}


	/**
	 * Logged in: the avatar comes from the logo URL, or the default when the URL is null or empty,
	 * and the name is shown with logout visible. Logged out: the default avatar, a tappable "去登录"
	 * label that opens login, and the logout row hidden.
	 */
	private void initData(){
		if(user != null) {
			if(user.getLogo() != null && !user.getLogo().isEmpty())
				ImageLoader.getInstance().displayImage(user.getLogo(), usericon, options,
						new MySimpleImageLoadingListener(R.drawable.default_avatar, usericon));
			else
				usericon.setImageResource(R.drawable.default_avatar);

			username.setText(user.getName());
			username.setClickable(false);
			exit.setVisibility(View.VISIBLE);
		}else{
			usericon.setImageResource(R.drawable.default_avatar);
			username.setText("去登录");
			username.setClickable(true);
			username.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(ExpertMyIndexActivity.this, LoginActivity.class));
				}
			});
			exit.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the downloaded file with ACTION_VIEW and the APK MIME type, so the system package
	 * installer handles it.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}


	/**
	 * 没有新版本,提示用户
	 *
	 * @param version
	 */
	private void notNewVersionShow(final AppVersion version) {

		// The version name shown is the server's, which in this branch is not newer than the local
		// version.
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(version.getVersionName());
		sb.append(",\n已是最新版,无需更新!");
		Dialog dialog = new AlertDialog.Builder(ExpertMyIndexActivity.this).setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.cancel();
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes the user and then rebinds every view and click listener before filling in the
		// header, so initData works on the current views.
		user = ((ChatApplication) ChatApplication.getInstance()).getUser_2();
		initView();
		initData();
	}


}
