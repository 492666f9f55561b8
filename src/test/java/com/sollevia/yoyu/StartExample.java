package com.sollevia.yoyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start of the app in its host (README): the server replacement running, WelcomeActivity
 * opened, start_btn tapped, and what the main page then shows printed. No test: it asserts nothing.
 */
public class StartExample extends AppTestBase {

	@Test
	public void start() throws Exception {
		device("860000000000009");// a new device, no login yet
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.start_btn).performClick();
		Intent started = shadowOf(welcome).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(StartActivity.class, started).setup().get();
		for (int i = 0; i < 100 && text(main, R.id.bugle_text).isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		for (int id : new int[] { R.id.start_login, R.id.bugle_text, R.id.money, R.id.core, R.id.jifenbao_count,
				R.id.yaoqing_count }) {
			System.out.println(main.getResources().getResourceEntryName(id) + ": " + text(main, id));
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.loginWX) != null) {
				System.out.println("dialog: WeChat login, " + ((TextView) d.findViewById(R.id.logintextview)).getText());
			} else if (d.isShowing() && d.findViewById(R.id.invite_code) != null) {
				System.out.println("dialog: invite code");
			}
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
