package com.sollevia.yoyu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.cyneren.utils.ShareUtil;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** Starts the server replacement, seeded from stubs/server/data.txt, and points the app at it (tests and the start example). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** A seeded user with records, invites and rewards, on its device. */
	static final String USER = "10001", DEVICE = "860000000000001";
	HttpServer http;

	@Before
	public void startServer() throws Exception {
		http = new AppServer(Paths.get("stubs/server/data.txt")).start(0);
		System.setProperty("yoyu.server", "http://127.0.0.1:" + http.getAddress().getPort());
		device(DEVICE);
	}

	@After
	public void stopServer() {
		http.stop(0);
		System.clearProperty("yoyu.server");
	}

	/** Makes the server answer these paths with body (a 500 when null) once gate is open. */
	void answer(final String body, final CountDownLatch gate, String... paths) {
		for (String path : paths) {
			http.createContext(path, ex -> {
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
				ex.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : 0);
				if (body != null) {
					ex.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
				}
				ex.close();
			});
		}
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void device(String id) {
		shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}

	/** What a login stores for the seeded user. */
	static void loggedIn() {
		ShareUtil prefs = new ShareUtil(context());
		prefs.SetContent("userid", USER);
		prefs.SetContent("allpoint", "1250");
		prefs.SetContent("thumb", "");
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}

	static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(context(), type));
	}

	/** Runs the main looper until the condition holds, while the request threads answer. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(v.performClick());
	}
}
