/*
 * Checks the expert's home screen: a logged-in expert is routed from LogoActivity through
 * MainActivity into ExpertMainActivity, whose bottom buttons switch tabs, and two back presses
 * exit. A guest pressing ask is sent to LoginActivity instead.
 */
package com.ralravia.wm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravia.AppTest;
import com.ralravia.chat.ChatApplication;
import com.ralravia.wm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ExpertMainActivityTest extends AppTest {

	@Test
	public void expertStartsOnExpertMainWithItsTabs() throws Exception {
		login("expert");
		LogoActivity logo = start(LogoActivity.class, null);
		MainActivity main = start(MainActivity.class, waitNext(logo));
		ExpertMainActivity expert = start(ExpertMainActivity.class, waitNext(main));
		waitText(expert, "王专家");
		expert.findViewById(R.id.btn_ask).performClick();
		waitText(expert, "孩子不爱写作业怎么办");
		expert.findViewById(R.id.btn_course).performClick();
		waitFor(() -> expert.findViewById(R.id.reslist) != null);
		expert.findViewById(R.id.btn_test).performClick();
		waitFor(() -> expert.findViewById(R.id.jiazhang) != null);
		// The parent entry of the test tab passes user_type 1.
		assertEquals(1, clickNext(expert, R.id.jiazhang).getIntExtra("user_type", 0));
		// The first back press only shows the exit hint; the second one finishes the activity.
		expert.onBackPressed();
		assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
		expert.onBackPressed();
		assertTrue(expert.isFinishing());
	}

	@Test
	public void guestAskingGoesToLogin() throws Exception {
		ChatApplication.getInstance().logout();
		ExpertMainActivity expert = start(ExpertMainActivity.class, null);
		assertEquals(LoginActivity.class.getName(), clickNext(expert, R.id.btn_ask).getComponent().getClassName());
	}
}
