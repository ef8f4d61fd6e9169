/*
 * 替身：SMSSDK 短信验证码服务。短信发不出去：替身为每个手机号生成一个四位验证码并记在内存里
 * （sentCodes），提交时核对，错误时按 SDK 的方式给出 {status, detail} 的 JSON 错误。
 */
package cn.smssdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	/** 已“发送”的验证码，按手机号 */
	public static final Map<String, String> sentCodes = new HashMap<String, String>();
	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

	public static void initSDK(Context context, String appkey, String appsecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		// The handlers run here at once on the calling thread, whereas SMSSDK calls afterEvent
		// later from its own thread.
		sentCodes.put(phone, String.valueOf(1000 + new Random().nextInt(9000)));
		fire(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		if (code != null && code.equals(sentCodes.get(phone))) {
			sentCodes.remove(phone);
			fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
		}
	}

	private static void fire(int event, int result, Object data) {
		for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
			handler.afterEvent(event, result, data);
		}
	}
}
