/*
 * Checks the splash screen's routing: without a saved user it finishes and opens MainActivity with
 * no user set, and with a saved user it restores that user from the device, logs in to the chat
 * helper and then opens MainActivity.
 */
package com.ralravia.wm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralravia.AppTest;
import com.ralravia.chat.ChatApplication;

import java.util.concurrent.Callable;

import org.junit.Test;

public class LogoActivityTest extends AppTest {

	@Test
	public void guestStartGoesToMainScreen() throws Exception {
		final LogoActivity logo = start(LogoActivity.class, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logo.isFinishing();
			}
		});
		assertEquals(MainActivity.class.getName(), next(logo).getComponent().getClassName());
		assertNull(ChatApplication.getInstance().getUser_2());
	}

	@Test
	public void savedUserStartsLoggedIn() throws Exception {
		login("parent");
		// Clearing the in-memory user leaves only the copy saved on the device, so the splash must
		// reload the user from there.
		ChatApplication.getInstance().setUser(null);
		final LogoActivity logo = start(LogoActivity.class, null);
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The started Intent is captured inside the poll so that it can be examined after
				// the wait ends.
				started[0] = next(logo);
				return started[0] != null;
			}
		});
		assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals("张家长", ChatApplication.getInstance().getUser_2().getName());
		assertEquals(1L, ChatApplication.getInstance().getUser_2().getUnit_id());
		assertTrue(ChatApplication.hxSDKHelper.isLogined());
	}
}
