/*
 * Shows the app name followed by the installed version name.
 */
package com.ralravia.chat.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ralravia.wm.R;

/**
 * 关于：应用名称与版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Starts empty, so if the package lookup fails the screen still shows the app name with a
		// trailing space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.version)).setText(getString(R.string.app_name) + " " + (version == null ? "" : version));
	}
}
