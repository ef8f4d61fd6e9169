/*
 * 替身：SMSSDK 短信验证码服务的事件回调。
 */
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
