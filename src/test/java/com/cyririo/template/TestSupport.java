package com.cyririo.template;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the forum stand-in, waiting for its answers on the main looper, and the session.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in and clears the session; call from each test class's @Before. */
	public static void reset() {
		ForumStandIn.start();
		HomeFragmentActivity.token = "";
		HomeFragmentActivity.uid = "";
		HomeFragmentActivity.avatarUrl = "";
		HomeFragmentActivity.username = "";
		HomeFragmentActivity.nickname = "";
		HomeFragmentActivity.loggedIn = false;
		HomeFragmentActivity.postCount = 0;
		HomeFragmentActivity.pmCount = 0;
		ShadowToast.reset();
	}

	/** Idles the main looper until the condition holds; fails after 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 15 s");
			}
			sleep(20);
		}
	}

	/** Idles the main looper for the given time (for answers that must not change anything). */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	/** Waits for a toast with the given text. */
	public static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Logs in on the stand-in and fills the session as the login screen does. */
	public static void login(String username, String password) {
		JSONObject answer = call("http://api.bbs.example/login.php", "username", username, "password", password);
		JSONObject data = answer.getJSONObject("data");
		HomeFragmentActivity.token = answer.getString("token");
		HomeFragmentActivity.uid = data.getString("uid");
		HomeFragmentActivity.avatarUrl = data.getString("avtUrl");
		HomeFragmentActivity.username = data.getString("username");
		HomeFragmentActivity.nickname = data.getString("nickname");
		HomeFragmentActivity.loggedIn = true;
	}

	/** Posts a form to the stand-in directly (test set-up only) and returns its JSON answer. */
	public static JSONObject call(String url, String... params) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			InputStream in = connection.getInputStream();
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			return JSONObject.parseObject(text);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
