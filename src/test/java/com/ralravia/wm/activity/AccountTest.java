/*
 * Drives the account screens end to end under Robolectric: registration with an SMS code, profile
 * completion, password reset, phone rebinding, and refusal to bind a number that is already in
 * use. Each test starts an activity, fills fields by view id, presses buttons by their text, and
 * feeds the Intent a screen launches into start to open the next screen. Verification codes are
 * read from SMSSDK.sentCodes, keyed by mobile number. Results are checked both in the WmServer
 * tables and in the user that ChatApplication holds.
 */
package com.ralravia.wm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.ralravia.AppTest;
import com.ralravia.chat.ChatApplication;
import com.ralravia.server.WmServer;
import com.ralravia.wm.R;
import com.ralravia.city.CityChooseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * Polls with waitFor until the latest toast's text equals text; only the most recent toast is
	 * compared, so the check must run before a later toast replaces it.
	 */
	static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerThenCompleteProfile() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, "注册新账号");
		RegisterActivity register = start(RegisterActivity.class, waitNext(login));
		type(register, R.id.mobile, "13900000010");
		click(register, "获取验证码");
		toast("验证码已经发送");
		// A fixed wrong code goes in first, so the register button must refuse it with the
		// wrong-code toast before the real code is tried.
		type(register, R.id.checkcode, "0000");
		type(register, R.id.password, "abc123");
		click(register, "注册新账号");
		toast("验证码错误");
		// The real code is the one SMSSDK recorded for this number when the get-code button was
		// pressed.
		type(register, R.id.checkcode, SMSSDK.sentCodes.get("13900000010"));
		click(register, "注册新账号");
		CompleteUserInfoActivity profile = start(CompleteUserInfoActivity.class, waitNext(register));
		// Submitting before a city and a class are chosen must fail, and the submit button must be
		// enabled again so the user can retry.
		click(profile, "提交");
		toast("完善资料失败");
		assertTrue(findText(profile.getWindow().getDecorView(), "提交").isEnabled());
		click(profile, "选择城市");
		// The request Intent is kept because receiveResult has to be given the same Intent to
		// deliver the chosen city back to the profile.
		Intent choose = waitNext(profile);
		CityChooseActivity city = start(CityChooseActivity.class, choose);
		city.findViewById(R.id.btncitychoose).performClick();
		// Results are not passed between the two activities here, so the result Intent set by
		// CityChooseActivity is handed to the profile by hand under the CITY_CHOOSE request code.
		shadowOf(profile).receiveResult(choose, CompleteUserInfoActivity.CITY_CHOOSE, shadowOf(city).getResultIntent());
		assertEquals("山东省 济南市 历下区", ((TextView) profile.findViewById(R.id.city)).getText().toString());
		Spinner classes = (Spinner) profile.findViewById(R.id.classes);
		// The class spinner is filled asynchronously and must hold two entries; selecting index 1
		// is expected to store school_class_id 2, as asserted below.
		waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2);
		classes.setSelection(1);
		waitFor(() -> true);
		click(profile, "提交");
		waitFor(() -> profile.isFinishing());
		assertEquals("2", WmServer.find("users", "mobile", "13900000010").getString("school_class_id"));
		assertEquals("13900000010", ChatApplication.getInstance().getUser_2().getAccount());
		ChatApplication.getInstance().setUser(null); // 从本机读回
		assertEquals("2", ChatApplication.getInstance().getUser_2().getSchool_class_id());
		// The unit_id held on the device must equal the one in the server row, so the unit set on
		// the server survived the save and the reload.
		assertEquals(WmServer.find("users", "mobile", "13900000010").getLongValue("unit_id"),
				ChatApplication.getInstance().getUser_2().getUnit_id());
	}

	@Test
	public void resetPasswordAndChangePhone() throws Exception {
		ResetPwdActivity reset = start(ResetPwdActivity.class, null);
		type(reset, R.id.mobile, "13800000001");
		click(reset, "获取验证码");
		type(reset, R.id.checkcode, SMSSDK.sentCodes.get("13800000001"));
		type(reset, R.id.password, "newpwd");
		click(reset, "重置密码");
		waitFor(() -> reset.isFinishing());
		// The pwd column is expected to hold the typed password unchanged.
		assertEquals("newpwd", WmServer.find("users", "id", 1).getString("pwd"));

		login("parent");
		// Changing the phone takes two screens: the old number, passed in the phone extra, is
		// verified first, and only its success launches the bind screen for the new number.
		UnBindPhoneActivity unbind = start(UnBindPhoneActivity.class, new Intent().putExtra("phone", "13800000001"));
		click(unbind, "获取验证码");
		type(unbind, R.id.checkcode, SMSSDK.sentCodes.get("13800000001"));
		click(unbind, "验证");
		BindPhoneActivity2 bind = start(BindPhoneActivity2.class, waitNext(unbind));
		bindPhone(bind, "13900000011");
		waitFor(() -> bind.isFinishing());
		// Both the server row and the user held in the app must show the new number.
		assertEquals("13900000011", WmServer.find("users", "id", 1).getString("mobile"));
		assertEquals("13900000011", ChatApplication.getInstance().getUser_2().getMobile());
	}

	@Test
	public void bindPhoneTakenByAnotherAccountIsRefused() throws Exception {
		login("newparent");
		BindPhoneActivity bind = start(BindPhoneActivity.class, null);
		// The expected toast says this number already belongs to a platform account, so binding is
		// refused and user 5's mobile must stay null.
		bindPhone(bind, "13800000002");
		toast("该手机号已是平台账号，请更换手机号绑定");
		assertEquals(null, WmServer.find("users", "id", 5).getString("mobile"));
	}

	/**
	 * Fills in and submits either bind screen; it needs only the view ids mobile, btngetcode,
	 * checkcode and btnbind, so it serves BindPhoneActivity and BindPhoneActivity2 alike. The code
	 * is read straight after the get-code click, so sentCodes must already hold it by then.
	 */
	static void bindPhone(Activity bind, String phone) throws Exception {
		type(bind, R.id.mobile, phone);
		bind.findViewById(R.id.btngetcode).performClick();
		type(bind, R.id.checkcode, SMSSDK.sentCodes.get(phone));
		bind.findViewById(R.id.btnbind).performClick();
	}
}
