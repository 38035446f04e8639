/*
 * The helpers fall into three groups. Timing helpers (waitFor, settle) run the main looper while
 * Volley answers arrive from other threads. Server controls (answersHeldBack, offline) hold back
 * the server's answers or take it down. Readers return views, fragments, toasts and started
 * intents, and make signed direct calls. Every test class extends this one, so all of them share
 * the single server held in the static field.
 */
package com.example.temaizhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.example.temaizhu.util.Md5;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;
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
			// Port 0 asks for any free port; getPort reports the port chosen, and offline reuses
			// it.
			server = ShopServer.start(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// HOST copies this property once, when Md5 loads, so the property must be set in this
		// static block, which runs before any subclass test does.
		System.setProperty("temaizhu.host", "http://127.0.0.1:" + server.getPort() + "/");
	}

	@Before
	public void resetServer() {
		// Reloads the seed data, so changes one test makes through the server do not reach the
		// next test.
		server.reset();
	}

	/** Stores a logged-in member the way Activity_Edit_PhoneNumber does. */
	static void login(String membercode) {
		// commit writes synchronously, so an activity built right afterwards already reads this
		// membercode.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putString("membercode", membercode).putString("success", "1").commit();
	}

	/** Runs the main looper until the condition holds (the server answers on other threads), at most 10 s. */
	static void waitFor(Callable<Boolean> condition) {
		// Ten seconds from now; past it, the loop fails.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// Idling runs whatever Volley's threads have posted to the main looper, so the
				// condition sees the effect of answers that have arrived.
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in 10 s");
				}
				// A short pause between polls gives the server and the network threads time to
				// answer.
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// A timeout failure is rethrown as it is. Any other exception from the condition is
			// wrapped into a test failure.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs body while the shop server holds its answers back; they go out once body is done. */
	static void answersHeldBack(Runnable body) {
		// body runs while the test thread holds the server object's lock. Answers wait on that
		// lock until body returns.
		synchronized (server) {
			body.run();
		}
	}

	/** Runs body with the shop server down, as when the network fails; it then starts again, freshly seeded. */
	static void offline(Runnable body) {
		int port = server.getPort();
		// With the server stopped, requests fail as they would without a network.
		server.stop();
		try {
			body.run();
		} finally {
			try {
				// The restart is in finally, so the server comes back even if body throws. It uses
				// the same port, so HOST still points at it, and the new server starts with fresh
				// seed data.
				server = ShopServer.start(port);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper for half a second, so that answers already on their way are handled. */
	static void settle() {
		long end = System.currentTimeMillis() + 500;
		// Reuses waitFor as a timed loop: the condition stays false for 500 ms while the looper is
		// idled.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Volley's network threads alive in this JVM (every request queue starts four). */
	static long dispatchers() {
		// Tests compare this count before and after, to show that no extra request queue was
		// created.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searches from the decor view, so any id in the window is found.
		return text(a.getWindow().getDecorView(), id);
	}

	/** The fragment of this type that MainActivity has added, or null. */
	static <T> T fragment(MainActivity main, Class<T> type) {
		// getFragments lists hidden fragments as well as the shown one, so callers read isVisible
		// to tell the active tab.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** A signed call to the shop server, as the app makes it; for setting up and checking data. */
	static JSONObject call(String path, String params) {
		// Builds the same URL shape as the app: the path, the params, then the sign over those
		// params. A failure to connect or to parse fails the test.
		try (InputStream in = new URL(Md5.HOST + path + "?" + params + "&sign=" + Md5.sortInfo(params)).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Intent nextStarted(Activity activity) {
		// Each call consumes one recorded start, so a second call returns the following start, or
		// null.
		return shadowOf(activity).getNextStartedActivity();
	}
}
