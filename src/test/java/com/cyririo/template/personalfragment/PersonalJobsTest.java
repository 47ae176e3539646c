/*
 * Exercises the personal centre screens against the forum API as a new user signed in during
 * setUp. Each test first seeds server state through api(), which prepends the session token and
 * asserts a zero erron. It then builds the screen from the intent the personal tab produces and
 * finds its ViewPager fragments by tag with page(). After waiting for the adapters it checks rows,
 * opened intents and deletions. favourites() re-reads the server afterwards, so a delete is
 * confirmed on both the screen and the server.
 */
package com.cyririo.template.personalfragment;

import static com.cyririo.template.TestSupport.call;
import static com.cyririo.template.TestSupport.newUser;
import static com.cyririo.template.TestSupport.openFromPersonal;
import static com.cyririo.template.TestSupport.rowText;
import static com.cyririo.template.TestSupport.waitFor;
import static com.cyririo.template.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.TestSupport;
import com.cyririo.template.activity.CollectActivity;
import com.cyririo.template.activity.CommunityInfoActivity;
import com.cyririo.template.activity.DynamicsActivity;
import com.cyririo.template.activity.FornumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Personal centre: my dynamics (P1), favourite threads (P2) and favourite forums (P3). */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

	/**
	 * Every call names its module, controller and action in the m, c and a query parameters
	 * appended to this endpoint.
	 */
	private static final String API = "https://api.forum.example/index.php";

	@Before
	public void setUp() {
		TestSupport.reset();
		// Each test gets a new account with no posts or favourites, which is why exact counts such
		// as one thread and two favourites hold.
		newUser();
	}

	@Test
	public void dynamicsListsMyThreadsAndRepliesAndSwipesBack() {
		// The nano-time suffix keeps the subject unique, so the title check matches the thread
		// created in this run.
		String subject = "mine " + System.nanoTime();
		api("forum", "forumNewThread", "newThread", "fid", "2", "subject", subject, "message", "hello");
		api("forum", "forumPostReply", "reply", "tid", "1005", "message", "me too");
		DynamicsActivity activity = Robolectric.buildActivity(DynamicsActivity.class,
				openFromPersonal(R.id.personal_center_dynamic)).setup().get();
		MyThreadFragment threads = (MyThreadFragment) page(activity, 0);
		MyReplyFragment replies = (MyReplyFragment) page(activity, 1);
		waitFor(() -> threads.adapter != null && replies.adapter != null);
		assertEquals(1, threads.adapter.getCount());
		assertEquals(subject, rowText(threads.adapter, 0, R.id.tv_title));
		assertEquals(1, replies.adapter.getCount());
		assertEquals("请问第三章的首领怎么打？", rowText(replies.adapter, 0, R.id.tv_title));

		// Position 1 is the first data row, one ahead of adapter index 0 because of the
		// pull-to-refresh header.
		threads.listView.performItemClick(null, 1, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(FornumActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("冒险者综合讨论区", opened.getStringExtra("title"));

		// A drag from the left edge closes the screen; see swipeFromLeftEdge for the exact motion.
		swipeFromLeftEdge(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void favouriteThreadsListOpenAndDelete() {
		api("home", "favorite", "favoriteThreadAdd", "tid", "1004");
		api("home", "favorite", "favoriteThreadAdd", "tid", "1006");
		CollectActivity activity = Robolectric.buildActivity(CollectActivity.class,
				openFromPersonal(R.id.personal_center_collect)).setup().get();
		CollectThreadFragment tab = (CollectThreadFragment) page(activity, 0);
		waitFor(() -> tab.threadAdapter != null);
		assertEquals(2, tab.threadAdapter.getCount());
		// Favourites are listed newest first, so tid 1006's title is row 0. The click at list
		// position 1 then opens tid 1006 by way of that one-row header offset.
		assertEquals("水系队伍搭配推荐", rowText(tab.threadAdapter, 0, R.id.tv_title));

		tab.listView.performItemClick(null, 1, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(FornumActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1006", opened.getStringExtra("tid"));

		tab.listView.getOnItemLongClickListener().onItemLongClick(tab.listView, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		waitForToast("删除成功");
		// Deleting list position 1 removes tid 1006, leaving tid 1004's title as the only row, and
		// the server count agrees.
		assertEquals(1, tab.threadAdapter.getCount());
		assertEquals("火属性宠物培养心得", rowText(tab.threadAdapter, 0, R.id.tv_title));
		assertEquals(1, favourites("thread"));
	}

	@Test
	public void favouriteForumsGridOpenAndDelete() {
		api("home", "favorite", "favoriteForumAdd", "fid", "2");
		api("home", "favorite", "favoriteForumAdd", "fid", "3");
		CollectActivity activity = Robolectric.buildActivity(CollectActivity.class,
				openFromPersonal(R.id.personal_center_collect)).setup().get();
		// myreply is the second tab button on this screen; clicking it selects the forum tab so
		// page 1 is created and visible.
		activity.findViewById(R.id.myreply).performClick();
		CollectCommunityFragment tab = (CollectCommunityFragment) page(activity, 1);
		waitFor(() -> tab.adapter != null);
		assertEquals(View.VISIBLE, tab.communityGrid.getVisibility());
		assertEquals(2, tab.adapter.getCount());
		assertEquals("交易与组队", rowText(tab.adapter, 0, R.id.forum_title));

		// The grid has no header, so position 1 is adapter index 1. With newest first, fid 3 is
		// row 0 and fid 2 is index 1, which is why fid 2 is expected here.
		tab.communityGrid.performItemClick(null, 1, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommunityInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("all", opened.getStringExtra("type"));
		assertEquals("2", opened.getStringExtra("fid"));
		assertEquals("冒险者综合讨论区", opened.getStringExtra("title"));
		CommunityInfoActivity forum = Robolectric.buildActivity(CommunityInfoActivity.class, opened).setup().get();
		assertEquals("冒险者综合讨论区", ((TextView) forum.findViewById(R.id.head_title)).getText().toString());

		// Deleting grid position 0 removes fid 3, leaving fid 2 as the only row.
		tab.communityGrid.getOnItemLongClickListener().onItemLongClick(tab.communityGrid, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		waitForToast("删除成功");
		assertEquals(1, tab.adapter.getCount());
		assertEquals("冒险者综合讨论区", rowText(tab.adapter, 0, R.id.forum_title));
		assertEquals(1, favourites("forum"));
	}

	@Test
	public void deletingAFavouriteAlreadyGoneKeepsTheRow() {
		// The favourite is added through call() directly because api() discards the response, and
		// the favid is needed for the server-side delete.
		String favid = call(API + "?m=home&c=favorite&a=favoriteThreadAdd", "token", HomeFragmentActivity.token,
				"tid", "1004").getString("favid");
		CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
		CollectThreadFragment tab = (CollectThreadFragment) page(activity, 0);
		waitFor(() -> tab.threadAdapter != null);
		// The favourite is removed on the server after the list has loaded, so the row is still on
		// screen. The screen's delete then fails with the server's message and keeps the row.
		api("home", "favorite", "favoriteDel", "checkall", "1", "favorite", favid);
		tab.listView.getOnItemLongClickListener().onItemLongClick(tab.listView, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		waitForToast("收藏不存在或已删除");
		assertEquals(1, tab.threadAdapter.getCount());
	}

	@Test
	public void noFavouriteForumsShowsTheNoDataIcon() {
		CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
		CollectCommunityFragment tab = (CollectCommunityFragment) page(activity, 1);
		waitFor(() -> tab.adapter != null);
		assertEquals(View.VISIBLE, tab.noDataIcon.getVisibility());
		assertEquals(View.GONE, tab.communityGrid.getVisibility());
	}

	private static Fragment page(FragmentActivity activity, int position) {
		// FragmentPagerAdapter tags each page it creates as android:switcher:<pager
		// id>:<position>. The lookup therefore finds only pages the pager has already created, by
		// default the current one and its neighbours.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	private static void swipeFromLeftEdge(FragmentActivity activity) {
		View decor = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// The finger goes down 5 px from the left edge and moves to x 40, 120 and 260 in 50 ms
		// steps at a fixed y of 200. It lifts at 260 after 200 ms.
		float[] xs = { 5, 40, 120, 260 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, xs[i], 200, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 260, 200, 0));
		// Advancing the main looper by a second lets the slide-out finish, so the activity has
		// called finish by the time the caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int favourites(String type) {
		// Counts the server's favourites of the given type, thread or forum.
		return call(API + "?m=home&c=favorite&a=favoriteList&type=" + type, "token", HomeFragmentActivity.token)
				.getJSONObject("data").getJSONArray("favoriteList").size();
	}

	private static void api(String m, String c, String a, String... params) {
		// params holds name/value pairs, and the token pair goes first. For example, ("tid",
		// "1004") becomes ["token", token, "tid", "1004"].
		String[] all = new String[params.length + 2];
		all[0] = "token";
		all[1] = HomeFragmentActivity.token;
		System.arraycopy(params, 0, all, 2, params.length);
		assertEquals("0", call(API + "?m=" + m + "&c=" + c + "&a=" + a, all).getString("erron"));
	}
}
