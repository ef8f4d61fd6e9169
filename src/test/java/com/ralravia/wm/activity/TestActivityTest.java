/*
 * Drives the questionnaire entry screen twice. As a logged-in parent, each role button yields an
 * intent whose user_type extra is 1 or 2, and the detail page loads the exam URL with that value.
 * After logout, the same button shows a popup whose confirm button leads to LoginActivity.
 */
package com.ralravia.wm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.ralravia.AppTest;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;

import org.junit.Test;

public class TestActivityTest extends AppTest {

	@Test
	public void questionnairesForUsersAndLoginForGuests() throws Exception {
		login("parent");
		TestActivity activity = start(TestActivity.class, null);
		Intent parent = clickNext(activity, R.id.jiazhang);
		assertEquals(1, parent.getIntExtra("user_type", 0));
		TestDetailWebViewActivity page = start(TestDetailWebViewActivity.class, parent);
		assertEquals(WmServer.base + "/exam/index.asp?user_type=1",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(2, clickNext(activity, R.id.student).getIntExtra("user_type", 0));

		// Logging out before starting a new TestActivity makes the same button take the guest
		// path.
		com.ralravia.chat.ChatApplication.getInstance().logout();
		TestActivity guest = start(TestActivity.class, null);
		guest.findViewById(R.id.jiazhang).performClick();
		PopupWindow popup = shadowOf(guest.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_sure).performClick();
		assertEquals(LoginActivity.class.getName(), waitNext(guest).getComponent().getClassName());
	}
}
