/*
 * Tests the home tab (IndexFragment) and the community tab (CommunityInfoFragment) hosted in
 * HomeFragmentActivity. index() builds the activity once per test and returns whichever fragment
 * currently fills home_content; community() switches tabs and waits until all three of that tab's
 * loads have finished. Tests read fragment fields directly and poll them with waitFor until the
 * background requests land. They then click views and check the started intent through opened(),
 * which consumes one intent per call. offline() clears the active network before a build so the
 * screen takes its no-connection path.
 */
package com.cyririo.template.community;

import static com.cyririo.template.TestSupport.lastItemVisible;
import static com.cyririo.template.TestSupport.newUser;
import static com.cyririo.template.TestSupport.pull;
import static com.cyririo.template.TestSupport.text;
import static com.cyririo.template.TestSupport.tick;
import static com.cyririo.template.TestSupport.waitFor;
import static com.cyririo.template.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.TestSupport;
import com.cyririo.template.activity.AccuseActivity;
import com.cyririo.template.activity.FornumActivity;
import com.cyririo.template.activity.HandbookInfoActivity;
import com.cyririo.template.activity.HandbookMoreActivity;
import com.cyririo.template.activity.ImagePagerActivity;
import com.cyririo.template.activity.LoginActivity;
import com.cyririo.template.activity.MyMessageActivity;
import com.cyririo.template.activity.PersonalInfoActivity;
import com.cyririo.template.activity.SearchAllActivity;
import com.cyririo.template.activity.SettingActivity;
import com.cyririo.template.activity.SubCommunityInfoActivity;
import com.cyririo.template.activity.X5WebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Home tab (H1-H5), community tab (F1-F6) and the thread rows' actions (F9). */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

	/**
	 * Created lazily by index() and shared by community(), opened() and the login result in the
	 * follow test. JUnit makes a new test instance per method, so it starts null in every test.
	 */
	private HomeFragmentActivity home;

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void homeShowsBannerAndRecommendedThreadsThenFromCache() {
		IndexFragment index = index();
		waitFor(() -> index.forumAdapter != null);
		// The banner pager's real adapter holds three pages and the recommended list holds four
		// threads. The checks pass list positions rather than adapter indexes to row(), and the
		// thread at position 2 is tid 1004 in the click tests.
		assertEquals(3, index.viewPager.getRealAdapter().getCount());
		assertEquals(4, index.forumAdapter.getCount());
		assertEquals("火属性宠物培养心得", text(row(index.listView, 2), R.id.tv_title));

		// The first load has already cached the list. Building a fresh activity without a network
		// therefore shows the same four rows straight away, with no waitFor.
		offline();
		home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		IndexFragment cached = index();
		assertEquals(4, cached.forumAdapter.getCount());
		assertEquals(View.VISIBLE, cached.pullRefreshList.getVisibility());
	}

	@Test
	public void homeOfflineWithoutCacheShowsNoData() {
		// Going offline before the first build leaves no cache to fall back on, so the list is
		// hidden and the no-data icon shown; index() builds home here.
		offline();
		assertEquals(View.GONE, index().pullRefreshList.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.nodataico).getVisibility());
	}

	@Test
	public void homePullToRefreshReloadsTheList() {
		IndexFragment index = index();
		waitFor(() -> index.forumAdapter != null);
		// A refresh is detected by the fragment assigning a new adapter object, so the old
		// reference is kept for an identity comparison rather than comparing counts.
		Object before = index.forumAdapter;
		pull(index.pullRefreshList);
		assertTrue(index.pullRefreshList.isRefreshing());
		waitFor(() -> index.forumAdapter != before && !index.pullRefreshList.isRefreshing());
		assertEquals(4, index.forumAdapter.getCount());
		tick();
		// Clicking a row after a refresh proves the rebuilt list still maps position 2 to tid 1004
		// and passes the game id along.
		index.listView.performItemClick(row(index.listView, 2), 2, 0);
		Intent thread = opened(FornumActivity.class);
		assertEquals("1004", thread.getStringExtra("tid"));
		assertEquals("escn", thread.getStringExtra("gameid"));
	}

	@Test
	public void homeRowOpensThreadAndBannerOpensWebPage() {
		IndexFragment index = index();
		waitFor(() -> index.forumAdapter != null);
		tick();
		index.listView.performItemClick(row(index.listView, 2), 2, 0);
		Intent thread = opened(FornumActivity.class);
		assertEquals("1004", thread.getStringExtra("tid"));
		assertEquals("冒险者综合讨论区", thread.getStringExtra("title"));

		// Only the banner page currently scrolled into view receives a click that counts, so the
		// test locates it rather than taking child 0.
		View banner = shownBanner(index);
		banner.performClick();
		Intent web = opened(X5WebViewActivity.class);
		assertEquals("http://api.forum.example/web/notice.html", web.getStringExtra("URL"));
	}

	@Test
	public void homeHeadBarOpensSearchMessagesAndSettings() {
		index();
		// Parallel arrays: buttons[i] must open screens[i], so the two arrays must stay in the
		// same order.
		int[] buttons = { R.id.head_main_search, R.id.btn_mail_nav, R.id.btn_setting_nav };
		Class<?>[] screens = { SearchAllActivity.class, MyMessageActivity.class, SettingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			tick();
			home.findViewById(buttons[i]).performClick();
			opened(screens[i]);
		}
	}

	@Test
	public void homeRowAvatarAndPictureOpenProfileAndImages() {
		IndexFragment index = index();
		waitFor(() -> index.forumAdapter != null);
		// One row view serves both clicks. The avatar passes the thread author's uid, and the
		// picture passes the thread's image list with this image first.
		View row = row(index.listView, 2);
		tick();
		row.findViewById(R.id.iv_avatar).performClick();
		Intent profile = opened(PersonalInfoActivity.class);
		assertEquals("1", profile.getStringExtra("uid"));
		tick();
		row.findViewById(R.id.thread_images).performClick();
		Intent images = opened(ImagePagerActivity.class);
		assertEquals("http://api.forum.example/img/pic_red.png", images.getStringArrayListExtra("image_urls").get(0));
	}

	@Test
	public void communityTabShowsHeaderMenuPinnedThreadsAndList() {
		CommunityInfoFragment community = community();
		// The expected counts are read from the same menu endpoint the fragment loads, so no
		// server numbers are hard-coded.
		JSONObject forum = TestSupport.call("http://api.forumapp.example/escn/menu").getJSONObject("data");
		assertEquals("冒险者综合讨论区", community.forumName.getText().toString());
		assertEquals(forum.getString("threads"), community.attentionCount.getText().toString());
		assertEquals(forum.getString("todayposts"), community.threadCount.getText().toString());
		assertEquals(forum.getString("yesterdayposts"), community.todayCount.getText().toString());
		// Five grid entries. menu() relies on positions 0 (guide), 1 (sub-board), 3 (web link) and
		// 4 (more); reordering the data moves these.
		assertEquals(5, community.menuGrid.getAdapter().getCount());
		assertEquals("【置顶】论坛版规与发帖须知", community.top1Title.getText().toString());
		assertEquals("【公告】本周活动说明", community.top3Title.getText().toString());
		assertEquals(10, community.threadAdapter.getCount());
	}

	@Test
	public void communityTabRefreshesAndLoadsMoreUntilTheLastPage() {
		CommunityInfoFragment community = community();
		Object before = community.threadAdapter;
		pull(community.pullRefreshList);
		waitFor(() -> community.threadAdapter != before && !community.pullRefreshList.isRefreshing());
		// Each pass scrolls to the last item and waits for canLoadMore to return true, which marks
		// the end of that page's request. The loop stops only when the fragment shows its
		// no-more-data toast after the last page.
		while (!ShadowToast.showedToast("没有更多数据了")) {
			lastItemVisible(community.pullRefreshList);
			waitFor(() -> community.canLoadMore);
		}
		// page equals totalPages at the end. More than ten rows proves at least one page was
		// appended to the first ten, and the single footer shows the load-more footer is not added
		// twice.
		assertEquals(community.totalPages, community.page);
		assertTrue(community.threadAdapter.getCount() > 10);
		assertEquals(1, community.threadListView.getFooterViewsCount());
	}

	@Test
	public void communityMenuOpensGuideMoreLinkAndSubBoard() {
		CommunityInfoFragment community = community();
		// Each menu() call runs tick, clicks one position and consumes one started intent, so
		// every check below reads the intent of its own click.
		Intent guide = menu(community, 0, HandbookInfoActivity.class);
		assertEquals("escn", guide.getStringExtra("gameid"));
		Intent more = menu(community, 4, HandbookMoreActivity.class);
		// The more entry passes its three sub-items as one serializable list extra.
		assertEquals(3, ((List<?>) more.getSerializableExtra("submenudataList")).size());
		Intent link = menu(community, 3, X5WebViewActivity.class);
		assertEquals("http://api.forum.example/web/event.html", link.getStringExtra("URL"));
		Intent board = menu(community, 1, SubCommunityInfoActivity.class);
		assertEquals("11", board.getStringExtra("typeid"));

		SubCommunityInfoActivity sub = Robolectric.buildActivity(SubCommunityInfoActivity.class, board).setup().get();
		ListView list = ((PullToRefreshListView) sub.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The test waits for more than two items rather than more than zero, since the count the
		// ListView reports includes any header and footer views.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		assertEquals("攻略心得", ((TextView) sub.findViewById(R.id.head_title)).getText().toString());
	}

	@Test
	public void followNeedsLoginThenFollowsAndUnfollows() {
		CommunityInfoFragment community = community();
		// With no user signed in, following opens LoginActivity instead of calling the server.
		community.followButton.performClick();
		Intent login = opened(LoginActivity.class);

		newUser();
		// Delivering RESULT_OK for the login intent to home makes the fragment refresh its follow
		// state. The 300 ms idle lets that request finish before the button text is read.
		shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
		TestSupport.idleFor(300);
		assertEquals("关注版块", community.followButton.getText().toString());

		community.followButton.performClick();
		waitForToast("关注成功");
		assertEquals("已关注", community.followButton.getText().toString());
		Object before = community.threadAdapter;
		// This refresh happens while the forum is followed, so a thread list is cached in that
		// state before the unfollow below.
		pull(community.pullRefreshList);
		waitFor(() -> community.threadAdapter != before && !community.pullRefreshList.isRefreshing());
		community.followButton.performClick();
		waitForToast("取消关注成功");
		assertEquals("关注版块", community.followButton.getText().toString());
		// a refresh goes by the server's list, not the one cached while the forum was followed
		pull(community.pullRefreshList);
		waitFor(() -> !community.pullRefreshList.isRefreshing()
				&& "关注版块".equals(community.followButton.getText().toString()));
	}

	@Test
	public void longPressThreadReportsOrCloses() {
		CommunityInfoFragment community = community();
		// Long-press position 2 corresponds to pageThreadList index 0; list positions run two
		// ahead of the data.
		String tid = community.pageThreadList.get(0).get("tid");
		community.threadListView.getOnItemLongClickListener().onItemLongClick(community.threadListView, null, 2, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// btn_delete on this dialog only dismisses it here; the test checks nothing beyond the
		// dialog closing.
		dialog.findViewById(R.id.btn_delete).performClick();
		assertFalse(dialog.isShowing());

		community.threadListView.getOnItemLongClickListener().onItemLongClick(community.threadListView, null, 2, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_accuse).performClick();
		Intent accuse = opened(AccuseActivity.class);
		assertEquals(tid, accuse.getStringExtra("tid"));
	}

	@Test
	public void threadRowAndPinnedRowOpenTheThread() {
		CommunityInfoFragment community = community();
		tick();
		// List position 3 is pageThreadList index 1, following the same two-position offset as the
		// long press.
		community.threadListView.performItemClick(null, 3, 0);
		Intent thread = opened(FornumActivity.class);
		assertEquals(community.pageThreadList.get(1).get("tid"), thread.getStringExtra("tid"));
		assertEquals("冒险者综合讨论区", thread.getStringExtra("title"));
		tick();
		// The second pinned thread has the fixed tid 1002, independent of the paged list.
		community.top2Layout.performClick();
		assertEquals("1002", shadowOf(home).getNextStartedActivity().getStringExtra("tid"));
	}

	@Test
	public void communityRowAvatarAndPictureOpenProfileAndImages() {
		CommunityInfoFragment community = community();
		int i = 0;
		// The search walks forward to the first thread that has an image, so the picture click
		// below has something to open.
		while (community.pageThreadList.get(i).get("timage").isEmpty()) {
			i++;
		}
		// The row is built straight from the adapter because the chosen thread may be scrolled out
		// of the visible children.
		View row = community.threadAdapter.getView(i, null, community.threadListView);
		tick();
		row.findViewById(R.id.iv_avatar).performClick();
		Intent profile = opened(PersonalInfoActivity.class);
		assertEquals(community.pageThreadList.get(i).get("authorid"), profile.getStringExtra("uid"));
		tick();
		row.findViewById(R.id.thread_images).performClick();
		Intent images = opened(ImagePagerActivity.class);
		assertEquals(community.pageThreadList.get(i).get("timage"), images.getStringArrayListExtra("image_urls").get(0));
	}

	private IndexFragment index() {
		if (home == null) {
			home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		}
		// Both tabs fill home_content, so the cast to IndexFragment holds only while the home tab
		// is selected; tests call index() before switching tabs.
		return (IndexFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
	}

	/** Opens the community tab and waits for its header, pinned threads and first page. */
	private CommunityInfoFragment community() {
		index();
		home.findViewById(R.id.tab_community).performClick();
		// Idling commits the fragment transaction started by the tab click; without it the lookup
		// below would still return the home fragment.
		shadowOf(Looper.getMainLooper()).idle();
		CommunityInfoFragment community = (CommunityInfoFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.home_content);
		// The header, pinned threads and menu grid arrive from separate requests, and the tests
		// read all three, so all must be set before returning.
		waitFor(() -> community.threadAdapter != null && community.topThreads != null && community.menuGrid.getAdapter() != null);
		return community;
	}

	private Intent menu(CommunityInfoFragment community, int position, Class<?> screen) {
		tick();
		community.menuGrid.performItemClick(null, position, 0);
		return opened(screen);
	}

	/** The intent of the screen started last, checked to be the given one. */
	private Intent opened(Class<?> screen) {
		// Robolectric hands started intents out in order and removes each one it returns, so every
		// opened() call must match exactly one screen start.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void offline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity check report no connection, sending the
		// next build to its cache or no-data path.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	private static View row(ListView list, int position) {
		// getChildAt counts only visible children, so the list position is shifted by the first
		// visible position. For example, position 2 with first visible 1 gives child 1; the result
		// is null if the row is off screen.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The banner page the pager shows now. */
	private static View shownBanner(IndexFragment index) {
		for (int i = 0; i < index.viewPager.getChildCount(); i++) {
			View page = index.viewPager.getChildAt(i);
			// The page on show is the child whose left edge equals the pager's scroll offset; for
			// example, scrollX 720 picks the child laid out at left 720.
			if (page.getLeft() == index.viewPager.getScrollX()) {
				return page.findViewById(R.id.img);
			}
		}
		throw new AssertionError("no banner shown");
	}
}
