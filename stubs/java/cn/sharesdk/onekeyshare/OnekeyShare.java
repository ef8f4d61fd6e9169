/*
 * 替身：ShareSDK 的一键分享。分享平台不可得：show 把标题、文字和链接交给系统的分享选择界面。
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String title, text, url;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String url) {
		this.url = url;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The path is ignored here, unlike ShareSDK, which attaches the image to the share.
	 */
	public void setImagePath(String path) {
	}

	public void setImageUrl(String url) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
