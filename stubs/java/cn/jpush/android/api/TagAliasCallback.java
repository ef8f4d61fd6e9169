/*
 * 替身：极光推送（JPush）SDK 的别名与标签回调。
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
