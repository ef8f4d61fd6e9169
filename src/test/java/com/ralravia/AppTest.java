/*
 * Base class for Robolectric tests. It starts the server double before each test, and after each
 * test it tears down the screens it opened and closes both local databases. start() records every
 * controller in the shared started list, so recreate() and the teardown can find it. waitFor pumps
 * the main looper in 20 ms steps until a condition holds. The click helpers drain earlier started
 * intents, act, then wait, so each returns the intent its own action produced.
 */
package com.ralravia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.db.DbOpenHelper;
import com.ralravia.chat.domain.User;
import com.ralravia.chat.utils.JSONUtil;
import com.ralravia.server.WmServer;
import com.ralravia.wm.db.WMDbOpenHelper;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 测试基类：启动后台替身，等待异步请求，查找并点击视图 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		WmServer.start();
	}

	/** 测试中打开的界面，测试结束时销毁，停掉它们的计时器与播放 */
	static final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

	@After
	public void closeDatabases() {
		for (org.robolectric.android.controller.ActivityController<?> screen : started) {
			try {
				// Pause, stop, destroy in that order. A screen that already finished throws, and
				// catching it lets the remaining screens still be torn down.
				screen.pause().stop().destroy();
			} catch (RuntimeException e) {
				// 已结束的界面
			}
		}
		started.clear();
		DbOpenHelper.getInstance(ChatApplication.applicationContext).closeDB();
		WMDbOpenHelper.getInstance(ChatApplication.applicationContext).closeDB();
	}

	/** 运行主线程的消息，直到条件成立（最多10秒） */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 10);
	}

	public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		RuntimeException last = null;
		// The timeout is counted in rounds: seconds * 50 rounds of about 20 ms each, so 10 seconds
		// gives 500 rounds. Each round idles the main looper by 20 ms, checks the condition, then
		// sleeps 20 ms of real time so background threads can move on.
		for (int i = 0; i < seconds * 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try {
				if (condition.call()) {
					return;
				}
			} catch (NullPointerException e) {
				// 视图或数据还没有准备好
				last = e;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("等待超时", last);
	}

	/** 以服务端的登录数据保存一个已登录的用户 */
	public static User login(String account) throws Exception {
		// The user JSON is built from the server's users row by the server's own userJson. It
		// passes through fastjson text into org.json because JSONUtil.parseUser reads org.json.
		// The password comes from the same row.
		JSONObject json = new JSONObject(com.alibaba.fastjson.JSON.toJSONString(
				com.ralravia.server.Users.userJson(WmServer.find("users", "account", account))));
		User user = new User(account, WmServer.find("users", "account", account).getString("pwd"));
		JSONUtil.parseUser(json, user);
		ChatApplication.getInstance().saveUser(user);
		return user;
	}

	/** 以某账号（null为游客）打开主界面 */
	public static com.ralravia.wm.activity.MainActivity startMain(String account) throws Exception {
		if (account != null) {
			login(account);
		}
		return start(com.ralravia.wm.activity.MainActivity.class, null);
	}

	/** 等待并取出下一个被启动的界面 */
	public static Intent waitNext(final Activity activity) throws Exception {
		// The one-element array carries the found intent out of the anonymous callback.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = next(activity);
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** 点击视图后被启动的界面 */
	public static Intent clickNext(Activity activity, int id) throws Exception {
		// Draining first means the intent returned is the one this click started, not a leftover
		// from earlier steps.
		drain(activity);
		activity.findViewById(id).performClick();
		return waitNext(activity);
	}

	/** 点击列表或宫格的一项后被启动的界面 */
	public static Intent clickItem(Activity activity, int id, int position) throws Exception {
		return clickItem(activity, (android.widget.AdapterView<?>) activity.findViewById(id), position);
	}

	public static Intent clickItem(Activity activity, android.widget.AdapterView<?> list, int position) throws Exception {
		drain(activity);
		// The row view is built fresh by the adapter and passed with the adapter's item id, so the
		// item listener gets the same position, view and id a tap would give it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		return waitNext(activity);
	}

	/** 等刷新结束后下拉刷新 */
	public static void pullDown(View refresh) throws Exception {
		// Waits until the refreshing tip is gone or hidden, so the drag is not sent while a
		// refresh is still showing.
		waitFor(() -> {
			View tip = findText(refresh, "正在刷新...");
			return tip == null || tip.getVisibility() != View.VISIBLE;
		});
		// Moves from y = 10 to y = 400, a downward pull of 390 px; pullUp drags the other way,
		// from 400 to 10.
		drag(refresh, 10, 400);
	}

	/** 滚到底后上拉加载更多 */
	public static void pullUp(View refresh, android.widget.AbsListView list) throws Exception {
		// Scrolls to the last item and waits until layout shows it, so the pull-up starts at the
		// bottom of the list.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		drag(refresh, 400, 10);
	}

	private static void drag(View view, float fromY, float toY) {
		// All three events share one timestamp and x = 10, and the move goes straight to toY in a
		// single step.
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** 等到某个视图有文字 */
	public static void waitText(final Activity activity, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findText(activity.getWindow().getDecorView(), text) != null;
			}
		});
	}

	/** 启动一个界面并显示出来 */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		org.robolectric.android.controller.ActivityController<T> screen = org.robolectric.Robolectric.buildActivity(type, intent);
		started.add(screen);
		// setup() takes the activity through creation to a resumed, visible state before it is
		// returned.
		return screen.setup().get();
	}

	/** 系统重建一个界面（如后台被回收后回来），返回重建的界面 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) {
		// Only screens opened through start() can be found; any other activity gives null. The
		// returned activity is the new instance, not the one passed in.
		for (org.robolectric.android.controller.ActivityController<?> screen : started) {
			if (screen.get() == activity) {
				return (T) screen.recreate().get();
			}
		}
		return null;
	}

	/** 界面里某一类的第一个 Fragment */
	public static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity screen,
			Class<T> type) {
		// Returns the first match in the fragment manager's order, or null when no fragment is of
		// that class.
		for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** 丢掉之前启动而未取走的界面 */
	public static void drain(Activity activity) {
		// The body is empty on purpose: each next() call removes one intent from the shadow's
		// queue, so the loop ends once the queue is empty.
		while (next(activity) != null) {
		}
	}

	/** 下一个被启动的界面 */
	public static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** 按文字查找视图 */
	public static View findText(View root, String text) {
		// Depth-first in child order, comparing trimmed text, so a view showing " Send " matches
		// "Send"; the first match wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = findText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** 按文字点击后被启动的界面 */
	public static Intent clickNext(Activity activity, String text) throws Exception {
		drain(activity);
		click(activity, text);
		return waitNext(activity);
	}

	public static void click(Activity activity, String text) {
		// Throws NullPointerException when no view shows the text.
		findText(activity.getWindow().getDecorView(), text).performClick();
	}

	/** 列表某一行的上下文菜单项 */
	public static android.view.MenuItem contextItem(int id, final int position) {
		return new org.robolectric.fakes.RoboMenuItem(id) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				// The row position serves as both position and id, with no target view; handlers
				// reading AdapterContextMenuInfo.position get the row.
				return new android.widget.AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	/** 相册里的一张照片（本机的图片文件） */
	public static String photo(String name) throws Exception {
		// Writes an 8×8 PNG to external storage as name + ".png" and returns the file path for the
		// tests to add to photo lists.
		java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), name + ".png");
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
