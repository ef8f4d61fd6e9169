/*
 * Tests LoginActivity: a successful parent login that returns to the message tab which required
 * it, the redirect of an account with no mobile to phone binding, and the refusal of a wrong
 * password or empty fields. The private login helper fills username and password and presses the
 * login button without waiting, so each test chooses what to wait for. Success is checked through
 * ChatApplication's current user and the contacts and groups stored on the device.
 */
package com.ralravia.wm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralravia.AppTest;
import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.wm.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	private LoginActivity login(String account, String password) throws Exception {
		LoginActivity activity = start(LoginActivity.class, null);
		type(activity, R.id.username, account);
		type(activity, R.id.password, password);
		click(activity, "登录");
		return activity;
	}

	/**
	 * Wraps isFinishing as a condition that waitFor can poll.
	 */
	private static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	@Test
	public void parentLogsIn() throws Exception {
		MainActivity main = startMain(null);
		// Pressing messages as a guest fires a login request; that Intent is kept so the login
		// result can be delivered back to MainActivity.
		Intent toLogin = clickNext(main, R.id.btn_message);
		LoginActivity activity = login("parent", "123456");
		waitFor(finished(activity));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// 回到要求登录的消息页
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
		waitFor(() -> fragment(main, MesConversationsFragment.class) != null
				&& fragment(main, MesConversationsFragment.class).isVisible());
		assertEquals("张家长", ChatApplication.getInstance().getUser_2().getName());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Four contacts must end up in the local contact store, and two groups in
				// ChatApplication.
				return new ContactDao(ChatApplication.applicationContext).getContactList().size() == 4;
			}
		});
		assertEquals(2, ChatApplication.getInstance().getGroups().size());
	}

	@Test
	public void accountWithoutMobileGoesToBindPhone() throws Exception {
		LoginActivity activity = login("newparent", "123456");
		waitFor(finished(activity));
		Intent intent = next(activity);
		assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());
		// The redirect also carries the className extra MainActivity.
		assertEquals("MainActivity", intent.getStringExtra("className"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		login("parent", "wrong");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(ChatApplication.getInstance().getUser_2());
	}

	@Test
	public void emptyAccountIsChecked() throws Exception {
		LoginActivity activity = login("", "");
		// The toast is read without waiting, so the empty-field check must run within the click
		// itself.
		assertEquals(activity.getString(R.string.loginnullerror), ShadowToast.getTextOfLatestToast());
	}
}
