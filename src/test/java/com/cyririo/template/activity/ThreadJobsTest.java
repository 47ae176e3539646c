/*
 * Tests the thread screen FornumActivity and the forum screen CommunityInfoActivity through
 * Robolectric, against the forum API. Threads 1018 and 1004 are fixed and only read. Tests that
 * write make a new thread with newThread, so their counts start at one post. Helpers build screens
 * and wait for their adapters, render rows through threadAdapter.getView, open the head menu
 * popup, and answer gallery picks with a real PNG file. Before each test, setUp resets
 * TestSupport, resets the static replyMode and marks external storage as mounted.
 */
package com.cyririo.template.activity;

import static com.cyririo.template.TestSupport.call;
import static com.cyririo.template.TestSupport.lastItemVisible;
import static com.cyririo.template.TestSupport.login;
import static com.cyririo.template.TestSupport.pull;
import static com.cyririo.template.TestSupport.text;
import static com.cyririo.template.TestSupport.waitFor;
import static com.cyririo.template.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyririo.escn.R;
import com.cyririo.template.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Jobs T1-T13: the thread screen, replies, pictures, a new thread and a report. */
@RunWith(RobolectricTestRunner.class)
public class ThreadJobsTest {

	/**
	 * Ends in "?" so that each call appends its parameters directly.
	 */
	private static final String API = "https://api.bbs.example/index.php?";

	@Before
	public void setUp() {
		TestSupport.reset();
		// replyMode is static, so its value would otherwise carry over from the previous test;
		// each test starts in plain reply mode.
		FornumActivity.replyMode = 0;
		// Storage is marked mounted so the picture pick and save paths find it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// ---- helpers ----------------------------------------------------------------------------

	private static Intent threadIntent(String tid) {
		// Carries the title of forum 2, as a forum row would pass it.
		return new Intent().putExtra("tid", tid).putExtra("title", "冒险者综合讨论区");
	}

	private static FornumActivity open(Intent intent) {
		FornumActivity a = Robolectric.buildActivity(FornumActivity.class, intent).setup().get();
		// The thread loads asynchronously; once the adapter is set, the first page has been bound.
		waitFor(() -> a.threadAdapter != null);
		return a;
	}

	/** The forum screen as the forum grid starts it. */
	private static CommunityInfoActivity forum() {
		// Extras as the forum grid sends them, with zero counts and an empty image.
		Intent intent = new Intent().putExtra("type", "all").putExtra("fid", "2").putExtra("title", "冒险者综合讨论区")
				.putExtra("gameid", "escn").putExtra("imgurl", "").putExtra("todayposts", "0")
				.putExtra("yesterdayposts", "0").putExtra("threads", "0");
		CommunityInfoActivity c = Robolectric.buildActivity(CommunityInfoActivity.class, intent).setup().get();
		// Waits until the first page of threads is displayed.
		waitFor(() -> c.displayedThreads != null && !c.displayedThreads.isEmpty());
		return c;
	}

	private static View row(FornumActivity a, int position) {
		// With a null convertView each call inflates a fresh row; position 0 is the header post,
		// and floors follow.
		return a.threadAdapter.getView(position, null, a.listView);
	}

	/** The first text of a post's content. */
	private static TextView firstText(View post, int layoutId) {
		// A post's content is a LinearLayout filled with parts, and child 0 is its first text.
		return (TextView) ((LinearLayout) post.findViewById(layoutId)).getChildAt(0);
	}

	private static void clickMenu(FornumActivity a, int id) {
		a.findViewById(R.id.head_action_btn).performClick();
		// Menu items are reached through the popup's content view.
		a.popupWindow.getContentView().findViewById(id).performClick();
	}

	/** A fresh thread by tester in forum 3 (set-up), optionally with a reply by alice. */
	private static String newThread(boolean aliceReplies) {
		// Logs in directly against the API rather than through a screen, so the app's own login
		// state is left alone.
		String token = call("https://api.bbs.example/login.php", "username", "tester", "password", "test123").getString("token");
		// Forum 3 is used for set-up; nanoTime makes every subject new.
		String tid = call(API + "m=forum&c=forumNewThread&a=newThread", "token", token, "fid", "3", "subject",
				"t" + System.nanoTime(), "message", "first post").getJSONObject("data").getString("tid");
		if (aliceReplies) {
			String alice = call("https://api.bbs.example/login.php", "username", "alice", "password", "alice123").getString("token");
			call(API + "m=forum&c=forumPostReply&a=reply", "token", alice, "tid", tid, "message", "alice says hi");
		}
		return tid;
	}

	/** Answers the gallery pick the screen asked for with a real small image file. */
	private static void pickImage(Activity a, View addButton) throws Exception {
		// A 40x30 RGB PNG: small, but a real image that can be decoded.
		File file = File.createTempFile("pick", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		// Two picks within the same millisecond would get the same name, so the wait keeps the
		// three pictures apart.
		Thread.sleep(2); // the screen names saved pictures by the time of the tap
		addButton.performClick();
		// The thread screen first asks, in a dialog, where the picture comes from; NewPostActivity
		// opens the gallery directly.
		if (a instanceof FornumActivity) {
			((FornumActivity) a).pageDialog.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		}
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Returns the file's URI as a gallery would.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@SuppressWarnings("unchecked")
	private static int attachments(Map<String, Object> floor) {
		// Number of pictures stored with a floor, read from the attachments list in its map.
		return ((List<Map<String, String>>) floor.get("attachments")).size();
	}

	// ---- jobs -------------------------------------------------------------------------------

	/** T1: a forum list row opens the thread, header post first, then the floors. */
	@Test
	public void opensThreadFromForumRow() {
		CommunityInfoActivity forum = forum();
		HashMap<String, String> first = forum.displayedThreads.get(0);
		ListView list = forum.threadListView;
		// Position 2 is displayedThreads index 0, as the list holds two rows before the threads.
		list.performItemClick(null, 2, 0);
		Intent started = shadowOf(forum).getNextStartedActivity();
		assertEquals(FornumActivity.class.getName(), started.getComponent().getClassName());

		FornumActivity a = open(started);
		assertEquals(first.get("tid"), a.threadDetailList.get(0).get("tid"));
		assertEquals(first.get("subject"), text(row(a, 0), R.id.tv_title));
	}

	/** T2: load more appends the last page, then says there is no more; a pull reloads page 1. */
	@Test
	public void loadsMoreFloorsAndRefreshes() {
		FornumActivity a = open(threadIntent("1018"));
		// Thread 1018 shows 10 rows on the first page; the last page adds 3 more (13 in total),
		// with the 13th floor at row index 12.
		assertEquals(10, a.threadAdapter.getCount());
		lastItemVisible(a.threadListView);
		waitFor(() -> a.threadAdapter.getCount() == 13);
		assertEquals("第13楼", text(row(a, 12), R.id.tv_position_d));
		// After the last page, a "no more data" toast appears and the load-more footer hides.
		waitForToast("没有更多数据了");
		assertEquals(View.GONE, a.loadMoreView.getVisibility());

		// a released pull: the view refreshes and calls the screen's listener
		pull(a.threadListView);
		waitFor(() -> a.threadAdapter.getCount() == 10);
		waitFor(() -> !a.threadListView.isRefreshing());
	}

	/** T3: jump to page 2 keeps the first post on top; a page above the last is refused. */
	@Test
	public void jumpsToPage() {
		FornumActivity a = open(threadIntent("1018"));
		clickMenu(a, R.id.menu_jump);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.page_input)).setText("3");
		dialog.findViewById(R.id.ok).performClick();
		waitForToast("跳跃楼层不得高于总楼层");

		((EditText) dialog.findViewById(R.id.page_input)).setText("2");
		dialog.findViewById(R.id.ok).performClick();
		// Page 2 holds 4 rows: the first post stays at index 0 with floor "1", and floors 11 to 13
		// follow it.
		waitFor(() -> a.threadAdapter.getCount() == 4);
		assertEquals("1", a.threadDetailList.get(0).get("floor"));
		assertEquals("第11楼", text(row(a, 1), R.id.tv_position_d));
	}

	/** T4: author only lists the first poster's floors, unpaged. */
	@Test
	public void showsAuthorOnly() {
		FornumActivity a = open(threadIntent("1018"));
		clickMenu(a, R.id.menu_author);
		// Author-only mode lists 4 floors, all by author 2, with no load-more footer.
		waitFor(() -> a.threadDetailList.size() == 4);
		for (HashMap<String, Object> floor : a.threadDetailList) {
			assertEquals("2", floor.get("authorid"));
		}
		assertEquals(View.GONE, a.loadMoreView.getVisibility());
	}

	/** T5: favourite asks for login first, then adds the thread. */
	@Test
	public void favoritesThread() {
		FornumActivity a = open(threadIntent(newThread(false)));
		clickMenu(a, R.id.menu_favorite);
		// Logged out, the favourite item opens the login screen instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// login sets the token directly, so the same open screen then succeeds.
		login("tester", "test123");
		clickMenu(a, R.id.menu_favorite);
		waitForToast("收藏成功");
	}

	/** T6: like and dislike raise the header's counts; a second vote is refused. */
	@Test
	public void likesAndDislikes() {
		login("tester", "test123");
		FornumActivity a = open(threadIntent(newThread(false)));
		View header = row(a, 0);
		// The same header view is watched, so the count must change in the already bound view.
		header.findViewById(R.id.iv_dolike).performClick();
		waitFor(() -> text(header, R.id.tv_like_count).equals("1"));
		header.findViewById(R.id.iv_donotlike).performClick();
		// A second vote from the same account is refused.
		waitForToast("您已经评价过该帖子了");

		// A second account can still dislike the thread.
		login("alice", "alice123");
		header.findViewById(R.id.iv_donotlike).performClick();
		waitFor(() -> text(header, R.id.tv_notlike_count).equals("1"));
	}

	/** T7: a reply with three pictures shows as the next floor. */
	@Test
	public void repliesWithPictures() throws Exception {
		login("tester", "test123");
		FornumActivity a = open(threadIntent(newThread(false)));
		// Shows the picture bar with its three add buttons.
		a.findViewById(R.id.btn_img).performClick();
		pickImage(a, a.addImage1);
		pickImage(a, a.addImage2);
		pickImage(a, a.addImage3);
		assertEquals(View.VISIBLE, a.photoImage3.getVisibility());
		a.postEditText.setText("my reply");
		a.findViewById(R.id.action_dosend).performClick();
		waitForToast("biubiu~,评论已经发射~");
		// Two rows: the header post and the new reply.
		waitFor(() -> a.threadAdapter.getCount() == 2);
		assertEquals("my reply", firstText(row(a, 1), R.id.layout_content_d).getText().toString());
		assertEquals(3, attachments(a.threadDetailList.get(1)));
		// After sending, the first add button is shown again for the next reply.
		assertEquals(View.VISIBLE, a.addImage1.getVisibility());
	}

	/** T8: replying to a floor quotes its author and time. */
	@Test
	public void quotesFloor() {
		login("tester", "test123");
		FornumActivity a = open(threadIntent(newThread(true)));
		// Read before replying, because the quote starts with author, "发表于" and this dateline.
		String dateline = a.threadDetailList.get(1).get("dateline").toString();
		row(a, 1).findViewById(R.id.btn_reply).performClick();
		// Reply on a floor sets the hint to "回复:" plus that floor's author.
		assertEquals("回复:alice", a.postEditText.getHint().toString());
		a.postEditText.setText("me too");
		a.findViewById(R.id.action_dosend).performClick();
		waitFor(() -> a.threadAdapter.getCount() == 3);
		View floor = row(a, 2);
		assertEquals(View.VISIBLE, floor.findViewById(R.id.layout_reply_d).getVisibility());
		String quote = text(floor, R.id.replytext);
		assertTrue(quote, quote.startsWith("alice发表于" + dateline) && quote.contains("alice says hi"));

		// a reply typed in the next thread quotes nothing
		FornumActivity b = open(threadIntent(newThread(false)));
		b.postEditText.setText("plain");
		b.findViewById(R.id.action_dosend).performClick();
		waitFor(() -> b.threadAdapter.getCount() == 2);
		assertEquals(View.GONE, row(b, 1).findViewById(R.id.layout_reply_d).getVisibility());
	}

	/** T9: a long press on the header's or a floor's text copies it. */
	@Test
	public void copiesPostText() {
		FornumActivity a = open(threadIntent("1018"));
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		TextView headerText = firstText(row(a, 0), R.id.layout_content);
		headerText.performLongClick();
		// A long press opens a dialog whose copy button fills the clipboard.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy).performClick();
		assertEquals(headerText.getText().toString(), clipboard.getText().toString());

		TextView floorText = firstText(row(a, 1), R.id.layout_content_d);
		floorText.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy).performClick();
		// Floor 1 of thread 1018 holds this fixed text.
		assertEquals("第一章：熔岩犬，主线赠送。", clipboard.getText().toString());
	}

	/** T10: a post picture opens full screen and saves into the app's folder. */
	@Test
	public void showsAndSavesPicture() {
		FornumActivity a = open(threadIntent("1004"));
		row(a, 0).findViewById(10).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals("http://api.forum.example/img/pic_red.png", started.getStringArrayListExtra("image_urls").get(0));

		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, started).setup().get();
		pager.findViewById(R.id.download).performClick();
		// The toast names the folder the picture was saved to.
		waitForToast("已保存到" + pager.saveDir);
		// The file name is the picture URL with its colons and slashes dropped.
		assertTrue(new File(pager.saveDir, "httpapi.forum.exampleimgpic_red.png").length() > 0);
	}

	/** T11: the header's and a floor's avatar open that author's profile. */
	@Test
	public void opensAuthorProfile() {
		FornumActivity a = open(threadIntent("1018"));
		// The header avatar opens uid 2; the avatar on floor 1 opens uid 1.
		row(a, 0).findViewById(R.id.avatar_d).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("uid"));

		row(a, 1).findViewById(R.id.avatar_d).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("uid"));
	}

	/** T12: a new thread with a picture, written from a forum, shows in its list; no subject is refused. */
	@Test
	public void writesNewThread() throws Exception {
		login("tester", "test123");
		CommunityInfoActivity forum = forum();
		forum.findViewById(R.id.btn_newpost).performClick();
		// Started for a result, so the forum can reload when the post succeeds.
		Intent started = shadowOf(forum).getNextStartedActivityForResult().intent;
		NewPostActivity post = Robolectric.buildActivity(NewPostActivity.class, started).setup().get();
		post.messageInput.setText("body text");
		// A post with no subject is refused before anything is sent.
		post.findViewById(R.id.head_action_btn).performClick();
		waitForToast("请输入主题");

		String subject = "new " + System.nanoTime();
		post.subjectInput.setText(subject);
		pickImage(post, post.add1Button);
		post.findViewById(R.id.head_action_btn).performClick();
		waitFor(post::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

		// Handing RESULT_OK back makes the forum reload, which puts the new thread first.
		shadowOf(forum).receiveResult(started, Activity.RESULT_OK, null);
		waitFor(() -> subject.equals(forum.displayedThreads.get(0).get("subject")));
		// Reads the thread back through the API to check the picture was stored as one attachment.
		JSONObject floors = call(API + "m=forum&c=forumThread&a=viewThread", "tid", forum.displayedThreads.get(0).get("tid"));
		assertEquals(1, floors.getJSONObject("data").getJSONArray("forummsginfo").getJSONObject(0)
				.getJSONArray("attachments").size());
	}

	/** T13: a forum row's long-press menu reports the thread. */
	@Test
	public void reportsThread() {
		login("tester", "test123");
		CommunityInfoActivity forum = forum();
		// Calls the long-click listener directly; position 2 is the first thread.
		forum.threadListView.getOnItemLongClickListener().onItemLongClick(forum.threadListView, null, 2, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_accuse).performClick();
		Intent started = shadowOf(forum).getNextStartedActivity();
		assertEquals(forum.displayedThreads.get(0).get("tid"), started.getStringExtra("tid"));

		AccuseActivity accuse = Robolectric.buildActivity(AccuseActivity.class, started).setup().get();
		accuse.messageEdit.setText("spam");
		accuse.findViewById(R.id.action_dosend).performClick();
		waitForToast("举报成功，我们会尽快处理");
		assertTrue(accuse.isFinishing());
	}

	// ---- rules ------------------------------------------------------------------------------

	/** An empty reply is refused; a reply when logged out goes to login. */
	@Test
	public void replyRules() {
		FornumActivity a = open(threadIntent("1018"));
		// The empty check comes before the login check, so an empty reply gets the toast even when
		// logged out.
		a.findViewById(R.id.action_dosend).performClick();
		waitForToast("请输入回帖内容");
		a.postEditText.setText("hello");
		a.findViewById(R.id.action_dosend).performClick();
		// With text present and no login, sending opens the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
