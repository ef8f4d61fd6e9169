/*
 * 替身：金山云（KSYun）播放器 SDK 的缓冲信息。替身没有缓冲区，长度为0。
 */
package com.ksyun.media.player.misc;

public class KSYQosInfo {
	public int videoBufferTimeLength;
	public int audioBufferTimeLength;
}
