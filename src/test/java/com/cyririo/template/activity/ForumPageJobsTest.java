/*
 * Opens the forum page and the sub-board page with the intents their parent screens build, then
 * checks what they show and start. Tests read the screens' fields directly (adapters, lists,
 * header views, paging state) and wait on them, because the pages fill only after answers arrive.
 * Paging is driven by pull() for refresh and by lastItemVisible() for more rows, until the
 * no-more-data toast appears. tick() comes before each tap that should start a screen, so the
 * double-tap guard lets the tap through.
 */
package com.cyririo.template.activity;

import static com.cyririo.template.TestSupport.lastItemVisible;
import static com.cyririo.template.TestSupport.newUser;
import static com.cyririo.template.TestSupport.pull;
import static com.cyririo.template.TestSupport.tick;
import static com.cyririo.template.TestSupport.waitFor;
import static com.cyririo.template.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The forum page opened from a favourite forum (F7) and the sub-board list (F8). */
@RunWith(RobolectricTestRunner.class)
public class ForumPageJobsTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void forumPageFromFavouriteShowsHeaderNavigationPinnedAndList() {
		newUser();
		// Adds forum 2 to the new user's favourites on the server, so the collect grid has exactly
		// one entry.
		TestSupport.call("https://api.bbs.forum.example/index.php?m=home&c=favorite&a=favoriteForumAdd",
				"id", "2", "token", HomeFragmentActivity.token);
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		GridView grid = (GridView) collect.findViewById(R.id.community_grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		tick();
		// The item view is passed as null; position 0 is the only favourite.
		grid.performItemClick(null, 0, 0);
		CommunityInfoActivity forum = Robolectric
				.buildActivity(CommunityInfoActivity.class, shadowOf(collect).getNextStartedActivity()).setup().get();
		// Waits for isFollowing too, because the forum just added as a favourite has to show as
		// followed.
		waitFor(() -> forum.threadAdapter != null && forum.topThreads != null && forum.isFollowing);

		assertEquals("冒险者综合讨论区", forum.headTitle.getText().toString());
		assertEquals("冒险者综合讨论区", forum.forumNameText.getText().toString());
		assertEquals("已关注", forum.attentionButton.getText().toString());
		assertEquals(2, forum.menuGrid.getAdapter().getCount());
		assertEquals("【置顶】论坛版规与发帖须知", forum.top1Title.getText().toString());
		assertEquals(10, forum.threadAdapter.getCount());

		tick();
		forum.menuGrid.performItemClick(null, 1, 0);
		Intent web = shadowOf(forum).getNextStartedActivity();
		assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://api.forum.example/web/guide.html", web.getStringExtra("URL"));
		tick();
		forum.top1Layout.performClick();
		assertEquals("1001", shadowOf(forum).getNextStartedActivity().getStringExtra("tid"));
		tick();
		// Position 2 maps to displayedThreads.get(0), as the assertion below checks; the positions
		// before it are not thread rows.
		forum.threadListView.performItemClick(null, 2, 0);
		Intent thread = shadowOf(forum).getNextStartedActivity();
		assertEquals(FornumActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(forum.displayedThreads.get(0).get("tid"), thread.getStringExtra("tid"));
	}

	@Test
	public void anotherForumOfTheGameShowsNothingOfTheFirst() {
		// Forum 2 is opened first so its data exists and can be checked for leftovers on forum 3's
		// page.
		openForum();
		// offline, a forum page shows what it has cached and asks for what it has not
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// A null active network makes the device report no connection.
		connectivity.setActiveNetworkInfo(null);
		CommunityInfoActivity other = Robolectric.buildActivity(CommunityInfoActivity.class,
				forumIntent().putExtra("fid", "3").putExtra("title", "交易与组队")).setup().get();
		// Both waits have to end even without a network.
		waitFor(() -> other.threadAdapter != null && other.topThreads != null);
		assertEquals("周末组队刷副本", other.displayedThreads.get(0).get("subject"));
		assertEquals(View.GONE, other.topLayout.getVisibility());
	}

	@Test
	public void forumPageFollowNeedsLoginThenFollowsAndUnfollows() {
		CommunityInfoActivity forum = openForum();
		forum.attentionButton.performClick();
		// Without a session, the follow button starts login instead of following.
		Intent login = shadowOf(forum).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		newUser();
		// newUser has already logged in against the server, and the login result is returned as if
		// the login screen had succeeded.
		shadowOf(forum).receiveResult(login, Activity.RESULT_OK, null);
		// A fixed idle rather than a wait: the button is expected to keep its unfollowed label, so
		// there is no change to wait for.
		TestSupport.idleFor(300);
		assertEquals("关注版块", forum.attentionButton.getText().toString());
		forum.attentionButton.performClick();
		waitForToast("关注成功");
		assertEquals("已关注", forum.attentionButton.getText().toString());
		forum.attentionButton.performClick();
		waitForToast("取消关注成功");
		assertEquals("关注版块", forum.attentionButton.getText().toString());
	}

	@Test
	public void forumPageRefreshesLoadsMoreAndStartsNewPost() {
		// worked by a finger: the list keeps its top when the pinned rows show
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		CommunityInfoActivity forum = openForum();
		Object before = forum.threadAdapter;
		pull(forum.pullRefreshList);
		// Refresh is done when a new adapter object has replaced the old one and the header has
		// closed.
		waitFor(() -> forum.threadAdapter != before && !forum.pullRefreshList.isRefreshing());
		// Loads page after page until the no-more-data toast shows; each round waits for
		// hasMoreData to be true before asking again.
		while (!ShadowToast.showedToast("没有更多数据了")) {
			lastItemVisible(forum.pullRefreshList);
			waitFor(() -> forum.hasMoreData);
		}
		// After the last page, currentPage equals totalPages.
		assertEquals(forum.totalPages, forum.currentPage);
		assertTrue(forum.threadAdapter.getCount() > 10);

		tick();
		forum.findViewById(R.id.btn_newpost).performClick();
		Intent post = shadowOf(forum).getNextStartedActivity();
		assertEquals(NewPostActivity.class.getName(), post.getComponent().getClassName());
		// The new-post screen gets this forum's fid.
		assertEquals("2", post.getStringExtra("fid"));
	}

	@Test
	@Config(qualifiers = "h8000dp")
	public void tapOnFooterOpensNothing() {
		CommunityInfoActivity forum = openForum();
		ListView list = forum.threadListView;
		View footer = forum.loadMoreFooter;
		assertTrue(footer.isShown());
		tick();
		// A 50 ms touch counts as a tap, not a long press.
		TestSupport.touch(list, footer, 50);
		// Nothing started means the footer row was not treated as a thread.
		assertNull(shadowOf(forum).getNextStartedActivity());
	}

	@Test
	public void subBoardRefreshesLoadsMoreAndReports() {
		TestSupport.login("alice", "alice123");
		// Three more threads are posted to forum 2 under typeid 12, so the sub-board list has rows
		// beyond the first 10.
		for (int i = 0; i < 3; i++) {
			TestSupport.call("https://api.bbs.example/index.php?m=forum&c=forumNewThread&a=newThread",
					"token", HomeFragmentActivity.token, "fid", "2", "typeid", "12",
					"subject", "sub " + System.nanoTime(), "message", "hello");
		}
		// Position 2 of the community menu opens the sub-board used here.
		Intent intent = TestSupport.tapCommunityMenu(2); // 新手问答
		SubCommunityInfoActivity sub = Robolectric.buildActivity(SubCommunityInfoActivity.class, intent).setup().get();
		waitFor(() -> sub.adapter != null);
		assertEquals(10, sub.adapter.getCount());
		Object before = sub.adapter;
		pull(sub.pullRefreshList);
		// Refresh is done when a new adapter object has replaced the old one and the header has
		// closed.
		waitFor(() -> sub.adapter != before && !sub.pullRefreshList.isRefreshing());
		while (!ShadowToast.showedToast("没有更多数据了")) {
			lastItemVisible(sub.pullRefreshList);
			waitFor(() -> sub.hasMore);
		}
		assertTrue(sub.adapter.getCount() > 10);

		// The child index is list position 1 minus the first visible position, so it is 1 when the
		// list shows from the top. Holding for 1000 ms makes a long press, which opens the dialog
		// with the report button.
		TestSupport.touch(sub.listView, sub.listView.getChildAt(1 - sub.listView.getFirstVisiblePosition()), 1000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_accuse).performClick();
		Intent accuse = shadowOf(sub).getNextStartedActivity();
		assertEquals(AccuseActivity.class.getName(), accuse.getComponent().getClassName());
		// The report screen gets the tid of the pressed row, threadData index 0.
		assertEquals(sub.threadData.get(0).get("tid"), accuse.getStringExtra("tid"));
	}

	/** The forum page with the intent the favourite-forum grid builds (see the first test). */
	private static CommunityInfoActivity openForum() {
		// Returns only after both the thread list and the pinned threads have arrived.
		CommunityInfoActivity forum = Robolectric.buildActivity(CommunityInfoActivity.class, forumIntent()).setup().get();
		waitFor(() -> forum.threadAdapter != null && forum.topThreads != null);
		return forum;
	}

	/**
	 * Builds the same extras the favourite grid sends for forum 2, including its counts and game
	 * id.
	 */
	private static Intent forumIntent() {
		return new Intent().putExtra("type", "all").putExtra("fid", "2")
				.putExtra("imgurl", "http://api.forum.example/img/icon_orange.png").putExtra("title", "冒险者综合讨论区")
				.putExtra("todayposts", "3").putExtra("yesterdayposts", "12").putExtra("threads", "17")
				.putExtra("gameid", "escn");
	}
}
