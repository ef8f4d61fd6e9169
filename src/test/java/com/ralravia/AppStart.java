/*
 * Walks the app from the splash screen in Robolectric, optionally logged in as the account named
 * by the account system property. It follows up to three screens in a row, prints each screen's
 * visible text, and stops early when no next screen starts within five seconds.
 */
package com.ralravia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravia.wm.activity.LogoActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * 应用的启动：在 Robolectric 中启动后台替身和应用，从欢迎界面起，打印到达的每个界面及其文字。
 * mvn -q test -Dtest=AppStart [-Daccount=parent|teacher|expert|admin|bureau|newparent]
 */
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		// With no property, or an empty one, the walk runs as a guest.
		String account = System.getProperty("account");
		if (account != null && !account.isEmpty()) {
			login(account);
		}
		Activity activity = start(LogoActivity.class, null);
		// At most three screens are printed, and a null activity stops the walk.
		for (int i = 0; i < 3 && activity != null; i++) {
			print(activity);
			final Activity current = activity;
			final Intent[] next = new Intent[1];
			try {
				// A timeout shows up as an AssertionError, which ends the walk instead of failing
				// the test.
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						next[0] = next(current);
						return next[0] != null;
					}
				}, 5);
			} catch (AssertionError e) {
				break;
			}
			// The next screen is built from the intent's explicit component class name, and the
			// intent is passed through unchanged.
			activity = start(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
		}
	}

	private static void print(Activity activity) throws Exception {
		// Even an always-true condition idles the main looper once for 20 ms, so pending posts run
		// before the text is read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is not VISIBLE is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
