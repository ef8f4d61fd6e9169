/*
 * Drives the parent's chat settings flow from end to end. It seeds u2 into the chat SDK blacklist
 * and reaches the settings screen from the messages tab. It then checks that toggling the sound
 * row stores false in the notification preferences and opens the chat and blacklist screens.
 * Finally it removes u2 from the blacklist through the more-details screen and expects the
 * blacklist list to empty.
 */
package com.ralravia.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.ralravia.AppTest;
import com.ralravia.chat.activity.SettingChatActivity;
import com.ralravia.chat.activity.SettingNotificationActivity;
import com.ralravia.chat.activity.UserDetailsActivity;
import com.ralravia.chat.activity.UserDetailsMoreActivity;
import com.ralravia.my.activity.ExpertBlacklistActivity;
import com.ralravia.wm.R;
import com.ralravia.wm.activity.MainActivity;
import com.ralravia.wm.activity.SettingsActivity;

import org.junit.Test;

public class ChatSettingsTest extends AppTest {

	@Test
	public void settingsRowsAndBlacklist() throws Exception {
		// Seeded before the main screen starts, so the blacklist screen opened later has a row to
		// show and to click.
		EMContactManager.getInstance().addUserToBlackList("u2", false);
		MainActivity main = startMain("parent");
		main.findViewById(R.id.btn_message).performClick();
		waitFor(() -> PushMessagesTest.messagesTab(main) != null);
		click(main, "聊天设置");
		SettingsActivity settings = start(SettingsActivity.class, waitNext(main));
		SettingNotificationActivity notification = start(SettingNotificationActivity.class, clickNext(settings, R.id.notification_set));
		click(notification, "声音");
		// The default of true passed to getBoolean makes the check fail if the click never wrote
		// the key at all, not only if it wrote true.
		assertEquals(false, notification.getSharedPreferences(SettingNotificationActivity.PREFS, 0).getBoolean("sound", true));
		start(SettingChatActivity.class, clickNext(settings, R.id.chat_set));
		ExpertBlacklistActivity blacklist = start(ExpertBlacklistActivity.class, clickNext(settings, R.id.ll_black_list));
		waitText(blacklist, "李老师");
		Intent detail = clickItem(blacklist, R.id.list, 0);
		assertEquals(UserDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// Started directly with u2's id instead of from the detail intent, so the switch acts on
		// the same user seeded at the start.
		UserDetailsMoreActivity more = start(UserDetailsMoreActivity.class, new Intent().putExtra("ease_userid", "u2"));
		more.findViewById(R.id.rl_switch_black).performClick();
		waitFor(() -> EMContactManager.getInstance().getBlackListUsernames().isEmpty());
		blacklist.findViewById(R.id.list).requestLayout();
		waitFor(() -> ((ListView) blacklist.findViewById(R.id.list)).getAdapter().getCount() == 0);
	}
}
