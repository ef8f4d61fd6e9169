/*
 * 替身：金山云（KSYun）播放器 SDK 的媒体信息。替身不连接流媒体服务器，各项耗时为0。
 */
package com.ksyun.media.player;

import android.os.Bundle;

public class KSYMediaMeta {
	public long mHttpConnectTime;
	public int mAnalyzeDnsTime;

	public static KSYMediaMeta parse(Bundle bundle) {
		KSYMediaMeta meta = new KSYMediaMeta();
		meta.mHttpConnectTime = bundle.getLong("http_connect_time");
		meta.mAnalyzeDnsTime = bundle.getInt("analyze_dns_time");
		return meta;
	}
}
