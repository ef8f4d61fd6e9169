/*
 * Hosts the expert-facing home screen, where four bottom tab buttons switch four fragments (home,
 * ask, video course, test) inside one container. A switch hides the current fragment and shows the
 * chosen one, adding it first if needed, with currentIndex tracking which is shown. Opening the
 * ask tab without a logged-in user launches LoginActivity instead. onResume refreshes the cached
 * user and, for the parent, teacher and teaching-researcher roles, starts MainActivity and
 * finishes this screen. When the network is up at creation it fetches the server version and
 * offers to download and install a newer APK. Back presses go first to the registered
 * back-handling fragment, then to the back stack, and otherwise need two presses to exit.
 */
package com.ralravia.wm.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.chat.db.InviteMessgeDao;
import com.ralravia.chat.domain.AppVersion;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.DownLoadManager;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyHttpClient;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.NetUtil;
import com.ralravia.videotopic.activity.VideosFragment;
import com.ralravia.widget.CustomDialog;
import com.ralravia.wm.Config;
import com.ralravia.wm.R;

import java.io.File;

public class ExpertMainActivity  extends FragmentActivity implements BackHandledInterface{
    /** 首页 */
    public HomeFragment homeFragment;
    /**
     * Position in fragments and mTabs of the fragment on screen; starts at 0 because onCreate adds
     * homeFragment first.
     */
    public int currentIndex=0;
    /**
     * Last tab tapped, which can differ from currentIndex when the ask tab was redirected to
     * login; onResume then finishes the pending switch.
     */
    private int index;
    /** 我要提问 */
    public ExpertAskFragment askFragment;
    /** 考试 */
    public TestFragment testFragment;


    /** 视频课程 */
    public VideosFragment courseFragment;

    /**
     * Order matches mTabs and the index values 0 to 3 set in onTabClicked.
     */
    public Fragment[] fragments;
    public Button[] mTabs;

    private TextView unreadCourseLabel,unreadTestLabel;
    /**
     * check if current connect account removed
     */
    private boolean isCurrentAccountRemoved = false;

    public boolean isConflict = false;
    private boolean isConflictDialogShow;
    private boolean isAccountRemovedDialogShow;
    private AlertDialog.Builder conflictBuilder;
    private AlertDialog.Builder accountRemovedBuilder;
    private AlertDialog.Builder exitGroupBuilder;
    private ContactDao contactDao;
    private InviteMessgeDao inviteMessageDao;

    /**
     * Set by the first back press at the root of the back stack, so the second press exits.
     */
    private boolean hadIntercept;
    protected static final String TAG = "ExpertMainActivity";

    /**
     * 检查当前用户是否被删除
     */
    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }
    private InputMethodManager inputMethodManager;
//个人信息类
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatApplication.getInstance().addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main_expert);
        initView();

        // The update check runs only when NetUtil reports a connection.
        if (NetUtil.checkNet(this)) {
            //检查更新
            checkUpdate();
        }
        user = ChatApplication.getInstance().getUser_2();
        homeFragment= new HomeFragment();
        askFragment = new ExpertAskFragment();
        courseFragment = new VideosFragment();
        testFragment = new TestFragment();
        fragments=new Fragment[]{homeFragment, askFragment, courseFragment,testFragment};
        // 添加显示第一个fragment
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container,homeFragment).commit();
        // Must be assigned before hideSoftKeyboard, which uses it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        hideSoftKeyboard();
    }

    private void initView() {
        unreadCourseLabel = (TextView) findViewById(R.id.unread_course_number);
        unreadTestLabel = (TextView) findViewById(R.id.unread_test_number);

        mTabs = new Button[4];
        mTabs[0] = (Button) findViewById(R.id.btn_home);
        mTabs[1] = (Button) findViewById(R.id.btn_ask);
        mTabs[2] = (Button) findViewById(R.id.btn_course);
        mTabs[3] = (Button) findViewById(R.id.btn_test);
        // 把第一个tab设为选中状态
        mTabs[0].setSelected(true);
    }

    /**
     * button点击事件
     *
     * @param view
     */
    public void onTabClicked(View view) {
        // A view id outside these four cases leaves index at its previous value.
        switch (view.getId()) {
            case R.id.btn_home:
                index = 0;
                break;
            case R.id.btn_ask:
                index = 1;
                break;
            case R.id.btn_course:
                index = 2;
                break;
            case R.id.btn_test:
                index = 3;
                break;

        }
        // Example: with no user, tapping ask sets index to 1 but returns before currentIndex
        // changes; after login, onResume sees 0 != 1 and shows the ask fragment.
        if (currentIndex != index) {
            if (index == 1&&user == null) {
                startActivityForResult(
                        new Intent(ExpertMainActivity.this,
                                LoginActivity.class), LOGIN_REQUEST);
                return;
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Hiding instead of replacing keeps each fragment instance and its state alive across
            // tab switches.
            ft.hide(fragments[currentIndex]);
            // A fragment may be added only once, so it is added just on its first display.
            if (!fragments[index].isAdded()) {
                ft.add(R.id.fragment_container, fragments[index]);
            }
            ft.show(fragments[index]);
            ft.commit();
            //取消之前tab的选中状态
            mTabs[currentIndex].setSelected(false);
            //把当前tab设为选中状态
            mTabs[index].setSelected(true);
            currentIndex = index;
            hideSoftKeyboard();
        }
    }

    /**
     * 隐藏软键盘
     */
    void hideSoftKeyboard() {
        // Nothing is done when the window's soft-input state is already hidden, and the keyboard
        // can only be hidden when a focused view supplies a window token.
        if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if(getCurrentFocus()!=null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached user is replaced when the login state changed in either direction or a
        // different account id is now logged in.
        if ((user == null && ChatApplication.getInstance().getUser_2() != null) || (user != null && ChatApplication.getInstance().getUser_2() == null) || (user != null && ChatApplication.getInstance().getUser_2() != null && user.getId() != ChatApplication.getInstance().getUser_2().getId())) {
            user = ChatApplication.getInstance().getUser_2();

        }

        if (user!=null){

            // These three roles get the non-expert MainActivity, and this screen is finished.
            if("家长".equals(user.getRole_name())||"教师".equals(user.getRole_name())||"教研员".equals(user.getRole_name()) ){
                startActivity(new Intent(this,MainActivity.class));
            ChatApplication.getInstance().finishActivity("ExpertMainActivity");
        }else {
                // Completes a tab switch that was deferred, such as the ask tab after a successful
                // login.
                if (currentIndex != index) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.hide(fragments[currentIndex]);
                    if (!fragments[index].isAdded()) {
                        ft.add(R.id.fragment_container, fragments[index]);
                    }
                    ft.show(fragments[index]);
                    ft.commit();
                    //取消之前tab的选中状态
                    mTabs[currentIndex].setSelected(false);
                    //把当前tab设为选中状态
                    mTabs[index].setSelected(true);
                    currentIndex = index;
                }
            }

        }



    }



    /**
     * Request code for the login screen; onActivityResult ignores the result and onResume picks up
     * the new user instead.
     */
    protected static final int LOGIN_REQUEST=1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The Home key sends the whole task to the background instead of taking the default
        // handling.
        if ( keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 自动更新检测
     */
    private AppVersion version;
    public void checkUpdate() {
        // Local version code, compared as a float with the server's.
        final float verCode= Config.getVersionCode(this);
        String path = MyHttpClient.GET_SERVER_VERSION;
        new AsynHttp(new HttpTask(path, null) {

            @Override
            public void onSuccess(String response) {
                // Stored in a field so the UI-thread runnable below can read it.
                version = FastjsonUtil.json2object(response, AppVersion.class);
                // Only a newer server version shows the dialog: local 3 against server 4 prompts,
                // while equal codes do not.
                if(version!=null&&verCode<version.getVersionCode()){
                    // Dialogs must be shown on the UI thread, so showing is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            newVersionShow(version);
                        }
                    });
                }
            }
            @Override
            public void onFinished() {
            }
        });
    }
    private CustomDialog.Builder updateDialogBuilder;
    private void newVersionShow(final AppVersion version) {
        updateDialogBuilder = new CustomDialog.Builder(this);
        updateDialogBuilder.setMessage(version.getContext());
        updateDialogBuilder
                .setTitle("检测到新版本（" + version.getVersionName() + "）");
        updateDialogBuilder.setPositiveButton("立即升级",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                       // Dismissing before starting the download lets the progress dialog replace
                       // the update dialog.
                       downLoadApk(version);
                    }
                });

        updateDialogBuilder.setNegativeButton("稍后再说",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        updateDialogBuilder.create().show();
    }
    /**
     * 从服务器下载新apk
     */
    protected void downLoadApk(final AppVersion version) {
        // Without an APK path nothing happens and no progress dialog appears.
        if(version.getApppath()==null||version.getApppath().isEmpty()){
            return;
        }
        Log.v("update","downloadApk");
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(this);
        // Touching outside cannot dismiss the progress dialog while the download runs.
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        // The download runs on its own thread so the UI thread stays free; any UI feedback is
        // posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The progress dialog is passed along with the path, and a null file is
                    // treated as a server timeout.
                    File file = DownLoadManager.getFileFromServer(version.getApppath(), pd);
                    if(file!=null) {
                        // Waits two seconds before launching the installer.
                        sleep(2000);
                        installApk(file);
                    }else{
                        pd.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ExpertMainActivity.this, "连接服务器超时！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception during download or install dismisses the progress dialog and
                    // shows an error toast.
                    e.printStackTrace();
                    // 下载失败
                    pd.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ExpertMainActivity.this, "下载过程中出错！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 安装apk
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }
    private BackHandledFragment mBackHandedFragment;
    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        // Fragments register themselves here through BackHandledInterface so they get the first
        // chance at back presses.
        this.mBackHandedFragment = selectedFragment;
    }
    @Override
    public void onBackPressed() {
        // A registered fragment that returns true has consumed the press and nothing else happens.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // A second press at the root finishes every tracked activity, with MainActivity
                // finished by name as well.
                if (hadIntercept) {
                    ChatApplication.getInstance().finishAllActivitys();
                    ChatApplication.getInstance().finishActivity("MainActivity");
                } else {
                    Toast.makeText(this, "再点击一次退出", Toast.LENGTH_SHORT).show();
                    hadIntercept = true;
                }
            } else {
                // With entries on the back stack, back pops one instead of counting toward exit.
                getSupportFragmentManager().popBackStack();
            }
        }
    }
}
