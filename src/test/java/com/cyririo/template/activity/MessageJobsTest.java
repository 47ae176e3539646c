/*
 * Tests the message screens against the forum API through Robolectric. Most tests create a new
 * user with newUser. The reply tests use newUserWithReply instead: it posts a thread as that user,
 * has a second account reply through TestSupport.call, and keeps the thread's subject and tid in
 * fields the assertions read later. Screens are built from the intents the earlier screen started.
 * The notification test logs in through LoginActivity, builds the NotificationService that login
 * started, and counts threads named "Timer-" to check that the poll runs once and stops when the
 * service is destroyed.
 */
package com.cyririo.template.activity;

import static com.cyririo.template.TestSupport.call;
import static com.cyririo.template.TestSupport.logIn;
import static com.cyririo.template.TestSupport.newUser;
import static com.cyririo.template.TestSupport.openFromPersonal;
import static com.cyririo.template.TestSupport.rowText;
import static com.cyririo.template.TestSupport.text;
import static com.cyririo.template.TestSupport.waitFor;
import static com.cyririo.template.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.TestSupport;
import com.cyririo.template.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Messages: my messages (P4), reply messages (P5), system messages (P6), network alert (X2), notification (X3). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	/**
	 * Base address for direct API calls; each call's query picks the module, controller and
	 * action.
	 */
	private static final String API = "https://api.forum.example/index.php";

	private String subject;
	private String tid;

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void myMessagesMarkTheNewKind() {
		newUser();
		// A post count of 2 marks the thread-message row as new, while the system row keeps its
		// plain label.
		HomeFragmentActivity.postCount = 2;
		MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class,
				openFromPersonal(R.id.personal_center_message)).setup().get();
		assertEquals("系统消息", text(activity, R.id.item_system_dynamic_text));
		assertEquals("帖子消息 [new]", text(activity, R.id.item_my_message_text));

		activity.findViewById(R.id.item_system_message_layout).performClick();
		assertEquals(SystemMsgActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void replyMessagesListAReplyAndOpenItsThread() {
		newUserWithReply();
		MyMessageActivity hub = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		hub.findViewById(R.id.item_my_message_layout).performClick();
		ThreadMsgActivity activity = Robolectric.buildActivity(ThreadMsgActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		waitFor(() -> activity.msgAdapter != null);
		// Exactly one row: the second account's reply, naming the thread by its subject.
		assertEquals(1, activity.msgAdapter.getCount());
		assertEquals("alice", rowText(activity.msgAdapter, 0, R.id.tv_title));
		assertTrue(rowText(activity.msgAdapter, 0, R.id.tv_message).contains("回复了您的帖子《" + subject + "》"));

		// Position 1 reaches the first message (msgAdapter index 0), which opens the replied
		// thread by its tid.
		activity.listView.performItemClick(null, 1, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(FornumActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(tid, opened.getStringExtra("tid"));
	}

	@Test
	public void messageListWithoutTokenShowsTheServerMessage() {
		// With no login there is no token, so the server's log-in message shows as a toast and the
		// empty icon takes the list's place.
		ThreadMsgActivity activity = Robolectric.buildActivity(ThreadMsgActivity.class).setup().get();
		waitForToast("请先登录");
		assertEquals(View.VISIBLE, activity.noDataIcon.getVisibility());
		assertEquals(View.GONE, activity.refreshList.getVisibility());
	}

	@Test
	public void systemMessagesListAndOneMessage() {
		newUser();
		MyMessageActivity hub = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		hub.findViewById(R.id.item_system_message_layout).performClick();
		SystemMsgActivity activity = Robolectric.buildActivity(SystemMsgActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		waitFor(() -> activity.msgAdapter != null);
		assertEquals(1, activity.msgAdapter.getCount());
		assertEquals("系统管理员", rowText(activity.msgAdapter, 0, R.id.tv_title));

		// Opens the single system message; title, text and time all reach the info screen through
		// the intent.
		activity.listView.performItemClick(null, 1, 0);
		SystemMsgInfoActivity info = Robolectric.buildActivity(SystemMsgInfoActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("系统管理员", text(info, R.id.tv_title));
		assertEquals("欢迎来到冒险者社区，发帖前请阅读版规。", text(info, R.id.tv_message));
		assertEquals("2025-01-02 09:00", text(info, R.id.time));
	}

	@Test
	public void losingTheConnectionShowsTheAlert() {
		Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		Context context = RuntimeEnvironment.getApplication();
		// Removing the active network and sending the connectivity broadcast imitates a dropped
		// connection; idle() runs the receiver on the main looper before the dialog is read.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("网络连接断开，请检查网络", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void loginStartsThePollWhoseNotificationsOpenTheLists() {
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		// The personal tab, tapped while logged out, starts the login screen.
		home.findViewById(R.id.tab_personal).performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		String name = newUserWithReply();
		// reset drops the login that newUserWithReply made, so the login below goes through the
		// login screen; the user and the thread remain on the server.
		TestSupport.reset();
		LoginActivity login = logIn(toLogin, name, "pass123");
		// A successful login starts NotificationService; the test builds the service from that
		// recorded intent.
		Intent service = shadowOf(login).getNextStartedService();
		// Counted before the poll starts, so only timer threads the service adds are measured.
		long timers = timerThreads();
		ServiceController<NotificationService> poll = Robolectric.buildService(NotificationService.class, service)
				.create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two notifications are expected: one for the reply and one for the system message.
		waitFor(() -> shadowOf(manager).size() == 2);
		// a second start (the next login) keeps one poll, and the poll ends with the service
		poll.startCommand(0, 2);
		waitFor(() -> timerThreads() == timers + 1);
		poll.destroy();
		// Destroying the service must bring the timer-thread count back to where it started.
		waitFor(() -> timerThreads() == timers);
		// The poll records the counts it found, one of each kind.
		assertEquals(1, HomeFragmentActivity.postCount);
		assertEquals(1, HomeFragmentActivity.pmCount);
		assertEquals(ThreadMsgActivity.class.getName(), target(shadowOf(manager).getNotification(0)));
		assertEquals(SystemMsgActivity.class.getName(), target(shadowOf(manager).getNotification(1)));
	}

	private static long timerThreads() {
		// Counts live JVM threads whose names start with "Timer-", the default naming of
		// java.util.Timer threads.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	private static String target(Notification notification) {
		// Reads the intent saved in the notification's PendingIntent to find which screen it
		// opens.
		return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	/** A new user, logged in, with one thread that alice has replied to. */
	private String newUserWithReply() {
		String name = newUser();
		// nanoTime keeps each subject unique, so the assertions match this run's thread.
		subject = "ask " + System.nanoTime();
		// Posts to forum 2 with the token that newUser stored on HomeFragmentActivity.
		tid = call(API + "?m=forum&c=forumNewThread&a=newThread", "token", HomeFragmentActivity.token, "fid", "2",
				"subject", subject, "message", "anyone?").getJSONObject("data").getString("tid");
		String alice = call("https://api.bbs.example/login.php", "username", "alice", "password", "alice123")
				.getString("token");
		call(API + "?m=forum&c=forumPostReply&a=reply", "token", alice, "tid", tid, "message", "try this");
		return name;
	}
}
