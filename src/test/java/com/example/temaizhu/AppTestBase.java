package com.example.temaizhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Starts the shop server replacement once in this JVM on a free local port, points Md5.HOST at it
 * (before any app class reads it) and reloads its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static ShopServer server;

	static {
		try {
			server = ShopServer.start(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("temaizhu.host", "http://127.0.0.1:" + server.getPort() + "/");
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	/** Stores a logged-in member the way Activity_Edit_PhoneNumber does. */
	static void login(String membercode) {
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putString("membercode", membercode).putString("success", "1").commit();
	}

	/** Runs the main looper until the condition holds (the server answers on other threads), at most 10 s. */
	static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in 10 s");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
