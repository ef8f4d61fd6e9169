/*
 * Shows the personal page with the signed-in user's avatar, name and role-dependent entries, sends
 * taps on its rows to other screens, and runs an in-app update check. onCreate binds the views
 * once, and onResume re-reads the current user from ChatApplication and redraws the header through
 * initData, so coming back from login or logout updates the page. The update path runs from
 * checkUpdate to a background request, then on the UI thread to either newVersionShow or
 * notNewVersionShow. Accepting an upgrade runs downLoadApk on a worker thread, which hands the
 * downloaded file to installApk. The user field is shared by initData and onClick to choose
 * between the logged-in and the login flows.
 */
package com.ralravia.my.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import com.ralravia.wm.activity.RegisterActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class MyIndexActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_main);
        user = ChatApplication.getInstance().getUser_2();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read each time the page returns to the foreground, because logging in, logging out or
        // editing the profile elsewhere changes the user held by ChatApplication; initData then
        // redraws from this value.
        user = ChatApplication.getInstance().getUser_2();
        initData();
    }

    TextView username;//记录用户名和登录
    LinearLayout lllogin, userinfo, mylive;//登录入口、用户信息、我的直播
    SelectableRoundedImageView usericon;
    RelativeLayout classes, personInfo, update, help, about, exit;
    /**
     * null means nobody is logged in; onClick then sends the classes, personInfo and mylive rows
     * to LoginActivity instead of their own screens.
     */
    private User user;

    public void initView() {
        username = (TextView) findViewById(R.id.username);
        lllogin = (LinearLayout) findViewById(R.id.lllogin);
        usericon = (SelectableRoundedImageView) findViewById(R.id.usericon);
        // Center-crop inside an oval gives a round avatar whatever the source image's aspect
        // ratio.
        usericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        usericon.setOval(true);
        userinfo = (LinearLayout) findViewById(R.id.userinfo);
        classes = (RelativeLayout) findViewById(R.id.classes);
        mylive = (LinearLayout) findViewById(R.id.mylive);
        personInfo = (RelativeLayout) findViewById(R.id.personInfo);
        update = (RelativeLayout) findViewById(R.id.update);
        help = (RelativeLayout) findViewById(R.id.help);
        about = (RelativeLayout) findViewById(R.id.about);
        exit = (RelativeLayout) findViewById(R.id.exit);

        // Each row shares this activity as its listener, and onClick tells the rows apart by view
        // id.
        classes.setOnClickListener(this);
        mylive.setOnClickListener(this);
        personInfo.setOnClickListener(this);
        update.setOnClickListener(this);
        help.setOnClickListener(this);
        about.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    /**
     * Avatar load options: caching in memory and on disk avoids a refetch when the page is shown
     * again, RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and a failed load falls
     * back to default_avatar.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_avatar)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * 设置用户信息
     */
    private void initData() {
        if (user != null) {
            // A missing or empty logo URL skips the network load and shows the default avatar
            // directly.
            if ((user.getLogo() != null) && !user.getLogo().isEmpty()) {
                ImageLoader.getInstance().displayImage(user.getLogo(), usericon, options,
                        new MySimpleImageLoadingListener(
                                R.drawable.default_avatar, usericon));
            } else {
                usericon.setImageResource(R.drawable.default_avatar);
            }
            username.setText(user.getName());
            username.setVisibility(View.VISIBLE);
            lllogin.setVisibility(View.GONE);
            // Only a role name exactly equal to 教师 (teacher) shows the my-live entry; every other
            // role hides it.
            if ("教师".equals(user.getRole_name())) {
                mylive.setVisibility(View.VISIBLE);
            } else {
                mylive.setVisibility(View.GONE);
            }
            exit.setVisibility(View.VISIBLE);
        } else {
            // Logged-out state: default avatar, no name, login entry visible, and the my-live and
            // exit rows hidden.
            usericon.setImageResource(R.drawable.default_avatar);
            username.setVisibility(View.GONE);
            lllogin.setVisibility(View.VISIBLE);
            mylive.setVisibility(View.GONE);
            exit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classes:
                if (user != null) {
                    startActivity(new Intent(this, MyClassActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.btn_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.personInfo:
                if (user != null) {
                    startActivity(new Intent(this, MyinfoActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.update:
                checkUpdate();
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.exit:
                logout();
                break;
            case R.id.mylive:
                if (user != null) {
                    startActivity(new Intent(this, MyLiveActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the session through ChatApplication and then opens LoginActivity; the progress dialog
     * is shown and closed around the logout call, which runs on the calling thread.
     */
    void logout() {
        ProgressDialog pd = new ProgressDialog(this);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        ChatApplication.getInstance().logout();
        pd.hide();
        pd.cancel();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /********************************************
     * 软件更新<br>
     * <br>
     * 更新步骤： <br>
     * 1.获取当前APP的版本信息<br>
     * 2.向后台请求版本信息<br>
     * 3.获取后台版本信息，和当前APP的版本进行比较<br>
     * 4.如果后台新版本编号字段，大于当前APP版本编号，提示用户下载更新<br>
     * 5.用户确认更新，下载最新更新包并进行安装<br>
     *
     */
    private CustomDialog.Builder updateDialogBuilder;
    /**
     * Last version info parsed from the server; written in the HTTP callback and read by the
     * UI-thread runnables that follow it.
     */
    AppVersion version;

    // 检查最新版本
    public void checkUpdate() {

        // 获取当前应用的版本信息
        final float verCode = Config.getVersionCode(MyIndexActivity.this);

        // Version endpoint, requested with no parameters; the parsed reply decides which dialog
        // appears.
        String path = MyHttpClient.GET_SERVER_VERSION;
        //向后台请求版本信息
        new AsynHttp(new HttpTask(path, null) {
            @Override
            public void onSuccess(final String response) {
                //获取版本信息后处理相关业务
                version = FastjsonUtil.json2object(response, AppVersion.class);
                // An upgrade is offered only when the server's code is strictly greater: a local 3
                // against a server 4 opens the upgrade dialog, while 4 against 4 shows the
                // up-to-date dialog. A reply that does not parse leaves version null and shows
                // nothing. Both dialogs are posted with runOnUiThread so they are created on the
                // UI thread.
                if (version != null && verCode < version.getVersionCode()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            newVersionShow(version);
                        }
                    });
                } else if (version != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("update", "notNewVersionShow");
                            notNewVersionShow(version);
                        }
                    });
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }


    //发现新版本
    private void newVersionShow(final AppVersion version) {

        // A new builder is made on each check, so the dialog always shows the text of the latest
        // reply.
        updateDialogBuilder = new CustomDialog.Builder(this);
        updateDialogBuilder.setMessage(version.getContext());
        updateDialogBuilder.setTitle("检测到新版本（" + version.getVersionName() + "）");
        updateDialogBuilder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice dialog is closed before the download starts, so the progress dialog
                // takes its place.
                dialog.dismiss();
                downLoadApk(version);
            }
        });
        updateDialogBuilder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        updateDialogBuilder.create().show();
    }

    // 下载新软件包
    protected void downLoadApk(final AppVersion version) {

        // With no download path there is nothing to fetch, so the method returns without showing a
        // progress dialog or any message.
        if (version.getApppath() == null || version.getApppath().isEmpty()) {
            return;
        }
        Log.v("update", "downloadApk");
        // 创建一个ProgressDialog
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        // The horizontal style shows a bar, and the same dialog is passed to getFileFromServer
        // together with the URL.
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();

        // 在子线程中下载
        new Thread() {
            @Override
            public void run() {
                // The download runs on its own thread to keep network I/O off the UI thread. Both
                // a thrown exception and a null file close the dialog and post a toast.
                try {
                    // 下载安装包
                    File file = DownLoadManager.getFileFromServer(version.getApppath(), pd);

                    // A null file is reported to the user as a server timeout, separately from the
                    // exception path.
                    if (file != null) {
                        // Waits 2 seconds before handing the file to installApk.
                        sleep(2000);
                        // 安装更新文件
                        installApk(file);
                    } else {
                        pd.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyIndexActivity.this, "连接服务器超时！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    pd.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyIndexActivity.this, "下载过程中出错！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    // 安装下载好的安装包
    protected void installApk(File file) {

        // 安装包必须是本应用的更新包（签名由系统安装程序校验一致）
        PackageInfo archiveInfo = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        // The archive must parse as a package whose package name is this app's; otherwise the
        // error toast is posted and nothing is installed.
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyIndexActivity.this, "下载过程中出错！", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // ACTION_VIEW with the APK MIME type hands the file to the system package installer.
        startActivity(intent);
    }


    //已经是最新版本不需要更新
    private void notNewVersionShow(AppVersion version) {
        // Message shows the server's version name, which matches or trails the installed one on
        // this branch.
        StringBuffer sb = new StringBuffer();
        sb.append("当前版本:");
        sb.append(version.getVersionName());
        sb.append(",\n已是最新版,无需更新!");
        Dialog dialog = new AlertDialog.Builder(MyIndexActivity.this)
                .setTitle("软件更新")
                .setMessage(sb.toString())
                        // 设置内容
                .setPositiveButton("确定",// 设置确定按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The only button just closes the dialog; nothing else happens.
                                dialog.cancel();
                            }
                        }).create();// 创建
        // 显示对话框
        dialog.show();
    }

}
