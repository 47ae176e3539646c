/*
 * Shared helpers for Robolectric tests that drive the app's screens against the local forum
 * server. The session lives in HomeFragmentActivity's static fields: reset() empties them before
 * each test, and login() or newUser() fill them as the login screen would. call() posts straight
 * to the server to set up data. Screens only move forward when the main looper is idled, so every
 * check after an action goes through waitFor or idleFor. The touch helpers build MotionEvents by
 * hand and dispatch them to a view.
 */
package com.cyririo.template;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyririo.escn.R;
import com.cyririo.template.activity.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the forum stand-in, waiting for its answers on the main looper, the session, and the
 * taps, pulls and reads the tests share.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in and clears the session; call from each test class's @Before. */
	public static void reset() {
		ForumStandIn.start();
		// Empty strings, false and zero counts mean logged out with nothing new; without this a
		// session set earlier could still be there.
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
		// The condition is checked after each idle, so one already true returns after a single
		// idle. The deadline is checked only after a false check, so a condition that turns true
		// on the last pass still passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 15 s");
			}
			// The short real-time sleep gives outstanding answers time to arrive before the next
			// idle.
			sleep(20);
		}
	}

	/** Idles the main looper for the given time (for answers that must not change anything). */
	public static void idleFor(long millis) {
		// Unlike waitFor this always runs the full time; idleFor(550) makes about 27 rounds of
		// idle plus a 20 ms sleep.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	/** Waits for a toast with the given text. */
	public static void waitForToast(String text) {
		// showedToast matches any toast shown since ShadowToast.reset, not just the newest, so a
		// toast from earlier in the same test also counts.
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Logs in on the stand-in and fills the session as the login screen does. */
	public static void login(String username, String password) {
		// The session fields are copied from the answer's token and its data object, in the same
		// way the login screen fills them.
		JSONObject answer = call("https://api.bbs.example/login.php", "username", username, "password", password);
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
			// params alternate name and value, and only values are URL-encoded. For example ("a",
			// "x y", "b", "1") gives a=x+y&b=1. An odd count throws ArrayIndexOutOfBoundsException
			// on the last name.
			for (int i = 0; i < params.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			// For https URLs, this connection passes TLS only because of the trust store set by
			// ForumStandIn.start, so reset() must have run first.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// setDoOutput turns the request into a POST. Writing the body before getInputStream
			// sends the form, and an error status makes getInputStream throw, which is wrapped in
			// IllegalStateException.
			connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			InputStream in = connection.getInputStream();
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			return JSONObject.parseObject(text);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Registers a new user with the password pass123 on the stand-in, logs it in and returns its name. */
	public static String newUser() {
		// nanoTime keeps names distinct between calls and between runs against the same server, so
		// registration never meets a taken name.
		String name = "u" + System.nanoTime();
		call("https://api.bbs.example/register.php", "username", name, "email", name + "@mail.example",
				"password", "pass123", "password2", "pass123");
		login(name, "pass123");
		return name;
	}

	/** Logs in on the login screen started with this intent, as a user types and taps, and waits for it to close. */
	public static LoginActivity logIn(Intent intent, String user, String password) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the fields are typed into.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.action_dologin).performClick();
		// The test fails after 15 s if the screen never calls finish, for example when the login
		// is refused.
		waitFor(login::isFinishing);
		return login;
	}

	/** The launcher with the personal tab shown (the session must be set). */
	public static HomeFragmentActivity personalTab() {
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		home.findViewById(R.id.tab_personal).performClick();
		// The wait ends once the nickname view exists, which is the sign that the tab's content
		// has been built.
		waitFor(() -> home.findViewById(R.id.user_info_nickname) != null);
		return home;
	}

	/** The personal tab of the running app, as a logged-in user taps one of its entries. */
	public static Intent openFromPersonal(int entry) {
		HomeFragmentActivity home = personalTab();
		home.findViewById(entry).performClick();
		// Returns null if the tap started nothing. getNextStartedActivity also takes the intent
		// off the queue, so each call sees the next started screen.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Taps the community tab's menu item at this position (icons only) and returns the intent it starts. */
	public static Intent tapCommunityMenu(int position) {
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		home.findViewById(R.id.tab_community).performClick();
		// Waits until the grid has laid out more children than position, because
		// getChildAt(position) is null before that.
		waitFor(() -> {
			GridView grid = (GridView) home.findViewById(R.id.menu_gird);
			return grid != null && grid.getChildCount() > position;
		});
		GridView grid = (GridView) home.findViewById(R.id.menu_gird);
		// The row id is passed as 0; the started intent is read back from the activity's queue.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Lets the screens' 500 ms double-tap guard pass. */
	public static void tick() {
		// 550 ms is 50 ms past the guard, which leaves room for timing jitter.
		idleFor(550);
	}

	/** Drags the list down past the refresh header and lets go, as a finger does. */
	public static void pull(PullToRefreshBase<?> view) {
		// All events share one down time and event time, so the move sequence reads as one
		// continuous drag.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		// Moves run in 60-pixel steps from y=40 to y=1000 (40, 100, … 1000), 17 moves in all. The
		// header is dragged past its threshold in small steps as a finger would, not in one jump.
		for (int y = 40; y <= 1000; y += 60) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000, 0));
	}

	/** Holds a finger on the view inside the list for the given time and lifts it. */
	public static void touch(View list, View view, long millis) {
		int[] at = new int[2];
		int[] in = new int[2];
		view.getLocationInWindow(at);
		list.getLocationInWindow(in);
		// dispatchTouchEvent expects coordinates in the list's own frame, so the list's window
		// position is subtracted from the view's, then half the view's size is added. For a 100x80
		// view at (0,300) in a list at (0,100), this gives (50,240).
		float x = at[0] - in[0] + view.getWidth() / 2f;
		float y = at[1] - in[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// idleFor moves the looper's clock on by millis, so timers such as long-press detection
		// fire as if the finger were held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// The up event is stamped t + millis, so the gesture lasts the held time.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x, y, 0));
		// The extra 300 ms lets click or dialog work posted on release run before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Calls the last-item-visible listener the screen set, as the list does when scrolled to its end. */
	public static void lastItemVisible(PullToRefreshAdapterViewBase<?> view) {
		try {
			// The listener is read by reflection from the declared field. A renamed field throws
			// NoSuchFieldException, and a screen that set no listener throws NullPointerException
			// on the call.
			Field field = PullToRefreshAdapterViewBase.class.getDeclaredField("mOnLastItemVisibleListener");
			field.setAccessible(true);
			((PullToRefreshBase.OnLastItemVisibleListener) field.get(view)).onLastItemVisible();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of a screen's text view. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of a text view inside a row or other view. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of a text view in the row an adapter makes for this position. */
	public static String rowText(Adapter adapter, int position, int id) {
		// Passing null for convertView and parent asks the adapter for a row of its own instead of
		// one the list currently shows.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the caller instead of dropping it.
			Thread.currentThread().interrupt();
		}
	}
}
