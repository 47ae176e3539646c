/*
 * Drives the game-guide screens through Robolectric, starting from HandbookInfoActivity. Each test
 * builds the guide from an intent, by default one carrying only gameid "escn", then waits with
 * TestSupport.waitFor until the grid has an adapter and the loading dialog is closed. Later
 * screens (filter, web page, comment, error report, more menu, search) are built from the intent
 * the earlier screen started, so each step also checks the hand-off between screens. The x5.core
 * property is "none" for the whole class and cleared afterwards, which makes guide pages open on
 * SysWebViewActivity. TestSupport.reset runs before every test.
 */
package com.cyririo.template.activity;

import static com.cyririo.template.TestSupport.lastItemVisible;
import static com.cyririo.template.TestSupport.pull;
import static com.cyririo.template.TestSupport.tapCommunityMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.TestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs B1-B8 (game guide, filter, comment, error report, "more" menu) and S1 (search all forums), on a
 * device without the X5 core, so guide pages open on the system WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class HandbookJobsTest {

	@BeforeClass
	public static void noX5Core() {
		// Set once before any test of the class runs, so every screen built here sees the device
		// as having no X5 core; entries are then expected to open SysWebViewActivity.
		System.setProperty("x5.core", "none");
	}

	@AfterClass
	public static void clear() {
		// Cleared after the class so later test classes in the same JVM don't inherit the no-core
		// setting.
		System.clearProperty("x5.core");
	}

	@Before
	public void setUp() {
		// Runs before every test, so each test starts from TestSupport's reset state rather than
		// from what an earlier test left behind.
		TestSupport.reset();
	}

	private static HandbookInfoActivity openGuide(Intent intent) {
		// setup() runs create, start and resume, so the screen starts its own loading as it would
		// on a device; the list arrives asynchronously, which is why the next line waits.
		HandbookInfoActivity guide = Robolectric.buildActivity(HandbookInfoActivity.class, intent).setup().get();
		// Both conditions are needed: a set adapter shows the first list was bound, and a closed
		// dialog shows the load has finished, so counts read afterwards are final.
		TestSupport.waitFor(() -> guide.mGridView.getAdapter() != null && !guide.loadingDialog.isShowing());
		return guide;
	}

	private static HandbookInfoActivity openGuide() {
		// The default start used by most tests: a plain intent with no component and only the
		// gameid extra.
		return openGuide(new Intent().putExtra("gameid", "escn"));
	}

	private static void waitForGrid(HandbookInfoActivity guide, int count) {
		// Waits for an exact count after a tab switch, filter or pull; the dialog check makes sure
		// the count is read after the reload finished, not partway through it.
		TestSupport.waitFor(() -> guide.mGridView.getAdapter().getCount() == count && !guide.loadingDialog.isShowing());
	}

	@Test
	public void guideOpensFromCommunityMenuWithSectionTabsAndGrid() {
		// Community menu item 0 is the guide; the screen is built from the intent the menu really
		// started, so the extras are the ones the menu sends.
		Intent intent = tapCommunityMenu(0);
		assertEquals(HandbookInfoActivity.class.getName(), intent.getComponent().getClassName());
		HandbookInfoActivity guide = openGuide(intent);
		LinearLayout tabs = (LinearLayout) guide.findViewById(R.id.btn_lay);
		// The two section buttons are built from the loaded sections; the first one is selected on
		// start, and its grid holds five entries.
		assertEquals(2, tabs.getChildCount());
		assertEquals("宠物图鉴", ((Button) tabs.getChildAt(0)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		assertEquals(5, guide.mGridView.getAdapter().getCount());
		assertEquals("炎狐", ((TextView) guide.mGridView.getChildAt(0).findViewById(R.id.name)).getText().toString());
		// a cell bound again for an entry titled on the other side shows only that title
		View cell = guide.mGridView.getChildAt(0);
		assertEquals("火", ((TextView) cell.findViewById(R.id.star_left)).getText().toString());
		guide.petsBookAdapter.getView(1, cell, guide.mGridView);
		assertEquals("水", ((TextView) cell.findViewById(R.id.star_right)).getText().toString());
		assertEquals("", ((TextView) cell.findViewById(R.id.star_left)).getText().toString());
		assertEquals(View.VISIBLE, guide.filterbtn.getVisibility());
		// the second start reads the sections and the list from the cache
		HandbookInfoActivity again = openGuide(intent);
		assertEquals(2, ((LinearLayout) again.findViewById(R.id.btn_lay)).getChildCount());
		assertEquals(5, again.mGridView.getAdapter().getCount());
	}

	@Test
	public void switchingSectionShowsItsEntries() {
		HandbookInfoActivity guide = openGuide();
		LinearLayout tabs = (LinearLayout) guide.findViewById(R.id.btn_lay);
		// The second tab reloads the grid with that section's three entries and moves the selected
		// state from the first button to the second.
		tabs.getChildAt(1).performClick();
		waitForGrid(guide, 3);
		assertEquals("赤焰长剑", guide.itemlist.get(0).get("Name"));
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		// Going back to the first section restores its five entries.
		tabs.getChildAt(0).performClick();
		waitForGrid(guide, 5);
	}

	@Test
	public void filterNarrowsTheGridAndPullToRefreshClearsIt() throws Exception {
		HandbookInfoActivity guide = openGuide();
		// The filter button starts FilterHandbookActivity for a result; Robolectric only records
		// that start, so the test takes the intent from the shadow and builds the screen itself.
		guide.filterbtn.performClick();
		Intent intent = shadowOf(guide).getNextStartedActivityForResult().intent;
		FilterHandbookActivity filter = Robolectric.buildActivity(FilterHandbookActivity.class, intent).setup().get();
		ListView rows = (ListView) filter.findViewById(R.id.filter_list);
		// nothing chosen: refused
		filter.findViewById(R.id.head_action_btn).performClick();
		assertEquals("请选择筛选条件", ShadowToast.getTextOfLatestToast());
		assertFalse(filter.isFinishing());
		// 属性 "1" and 星级 "5": only 炎狐 has both
		GridView attr = (GridView) rows.getChildAt(0).findViewById(R.id.filter_grid);
		// Item 0 of the first row's grid, then item 2 of the second row's grid (the third star
		// level).
		attr.performItemClick(attr.getChildAt(0), 0, 0);
		GridView star = (GridView) rows.getChildAt(1).findViewById(R.id.filter_grid);
		star.performItemClick(star.getChildAt(2), 2, 0);
		filter.findViewById(R.id.head_action_btn).performClick();
		assertTrue(filter.isFinishing());
		// Hands the filter's result intent back to the guide, which reloads with the single entry
		// that matches both choices.
		shadowOf(guide).receiveResult(intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		waitForGrid(guide, 1);
		assertEquals("炎狐", guide.itemlist.get(0).get("Name"));
		// the filter opens again with both choices kept
		guide.startTime = 0;
		guide.filterbtn.performClick();
		FilterHandbookActivity again = Robolectric.buildActivity(FilterHandbookActivity.class,
				shadowOf(guide).getNextStartedActivityForResult().intent).setup().get();
		// The reopened filter gets back the two earlier choices.
		assertEquals(2, again.adapter.getSelected().size());
		// a toggle outlives the row being bound again, as when it scrolls away and back
		ListView againRows = (ListView) again.findViewById(R.id.filter_list);
		GridView attrAgain = (GridView) againRows.getChildAt(0).findViewById(R.id.filter_grid);
		// Tapping the chosen attribute again deselects it (2 choices become 1). Rebinding row 0
		// through getView with its own view as convertView must not bring the old state back, and
		// a second tap then selects it again (back to 2).
		attrAgain.performItemClick(attrAgain.getChildAt(0), 0, 0);
		assertEquals(1, again.adapter.getSelected().size());
		again.adapter.getView(0, againRows.getChildAt(0), againRows);
		attrAgain = (GridView) againRows.getChildAt(0).findViewById(R.id.filter_grid);
		attrAgain.performItemClick(attrAgain.getChildAt(0), 0, 0);
		assertEquals(2, again.adapter.getSelected().size());

		// B4: the pull the screen listens for brings the whole section back and clears the filter
		pull(guide.mPullToRefreshGridView);
		waitForGrid(guide, 5);
		// saveList index 0 holds the first section's filter choices; it being empty shows the pull
		// cleared the filter.
		assertTrue(HandbookInfoActivity.saveList.get(0).isEmpty());
		// Refreshing must be ended once the reload completes.
		assertFalse(guide.mPullToRefreshGridView.isRefreshing());
	}

	@Test
	public void entryOpensItsPageWithCommentAndErrorReport() {
		HandbookInfoActivity guide = openGuide();
		// Position 1 in the first section; its page URL carries that entry's id, and its type
		// extra turns comments on.
		guide.mGridView.performItemClick(guide.mGridView.getChildAt(1), 1, 0);
		Intent page = shadowOf(guide).getNextStartedActivity();
		assertEquals(SysWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.gameguide.example/handbook/escn/pet/2.html", page.getStringExtra("URL"));
		assertEquals("评论", page.getStringExtra("type"));
		SysWebViewActivity web = Robolectric.buildActivity(SysWebViewActivity.class, page).setup().get();
		// The web screen loads exactly the URL it was given in the extra.
		assertEquals(page.getStringExtra("URL"), shadowOf(web.webView).getLastLoadedUrl());

		// B6: the page menu's comment entry; an empty comment is refused
		web.findViewById(R.id.head_menu_btn).performClick();
		// The page menu is a popup, so its items are reached through the popup's content view.
		web.popupWindow.getContentView().findViewById(R.id.menu_comment).performClick();
		Intent commentIntent = shadowOf(web).getNextStartedActivity();
		CommentHandbookActivity comment = Robolectric.buildActivity(CommentHandbookActivity.class, commentIntent).setup().get();
		// The comment screen's title is the entry's name, passed on through the page's intent.
		assertEquals("潮汐龟", ((TextView) comment.findViewById(R.id.head_title)).getText().toString());
		comment.findViewById(R.id.action_dosend).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// nanoTime makes the text different on every run.
		comment.messageEdit.setText("好评 " + System.nanoTime());
		comment.findViewById(R.id.action_dosend).performClick();
		// Sending is asynchronous, so the test waits for the success toast instead of reading the
		// latest toast right away.
		TestSupport.waitForToast("评论成功..");
		assertTrue(comment.isFinishing());

		// B7: the page menu's error report; an empty report is refused
		web.findViewById(R.id.head_menu_btn).performClick();
		web.popupWindow.getContentView().findViewById(R.id.menu_error).performClick();
		Intent errorIntent = shadowOf(web).getNextStartedActivity();
		ErrorHandbookActivity error = Robolectric.buildActivity(ErrorHandbookActivity.class, errorIntent).setup().get();
		// The error screen shows the URL of the page it was opened from.
		assertEquals(page.getStringExtra("URL"), error.urlNameView.getText().toString());
		error.findViewById(R.id.action_dosend).performClick();
		assertEquals("请输入纠错信息", ShadowToast.getTextOfLatestToast());
		error.messageInput.setText("属性写错了");
		error.findViewById(R.id.action_dosend).performClick();
		// Waits for the screen to close first: reading the latest toast before that could still
		// return the earlier refusal.
		TestSupport.waitFor(error::isFinishing);
		assertEquals("提交成功，感谢您的纠错", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sectionWithoutCommentsHidesTheCommentEntry() {
		HandbookInfoActivity guide = openGuide();
		((LinearLayout) guide.findViewById(R.id.btn_lay)).getChildAt(1).performClick();
		waitForGrid(guide, 3);
		guide.mGridView.performItemClick(guide.mGridView.getChildAt(0), 0, 0);
		Intent page = shadowOf(guide).getNextStartedActivity();
		// Entries in the second section carry an empty type, and that hides the comment item in
		// the page menu.
		assertEquals("", page.getStringExtra("type"));
		SysWebViewActivity web = Robolectric.buildActivity(SysWebViewActivity.class, page).setup().get();
		assertEquals(View.GONE, web.popupWindow.getContentView().findViewById(R.id.menu_comment).getVisibility());
	}

	@Test
	public void moreMenuListsSubItemsAndOpensALink() {
		// Menu item 4 opens HandbookMoreActivity, whose list holds three sub-items.
		Intent intent = tapCommunityMenu(4);
		HandbookMoreActivity more = Robolectric.buildActivity(HandbookMoreActivity.class, intent).setup().get();
		ListView list = (ListView) more.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(1), 1, 0); // 新手指南
		Intent page = shadowOf(more).getNextStartedActivity();
		assertEquals(SysWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.forum.example/web/guide.html", page.getStringExtra("URL"));
		SysWebViewActivity web = Robolectric.buildActivity(SysWebViewActivity.class, page).setup().get();
		// A page opened from the more menu hides its toolbar.
		assertEquals(View.GONE, web.findViewById(R.id.toolbar).getVisibility());
	}

	@Test
	public void searchAllLoadsMoreOpensAResultAndClears() throws Exception {
		// Logs in before the home screen is built, so the search opens from a logged-in home.
		TestSupport.login("tester", "test123");
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		home.findViewById(R.id.head_main_search).performClick();
		SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		search.findViewById(R.id.search_btn).performClick();
		// A search with empty input is refused with a toast.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		// Typing any text shows the clear icon.
		search.searchInput.setText("。");
		assertEquals(View.VISIBLE, search.clearIcon.getVisibility());
		// Zeroed before every tap that must take effect, here and further down.
		search.lastClickTime = 0;
		search.findViewById(R.id.search_btn).performClick();
		TestSupport.waitFor(() -> search.adapter != null && !search.loadingDialog.isShowing());
		// This query must match more than one page, so that the load-more loop below actually
		// runs.
		assertTrue(search.totalPages > 1);

		// a finger on the "loading more" footer starts nothing
		search.listView.setSelection(search.tempResults.size());
		TestSupport.tick();
		TestSupport.touch(search.listView, search.footerView, 50);
		// Touching the footer starts no activity, because the footer is not a result.
		assertNull(shadowOf(search).getNextStartedActivity());

		// the screen's last-item listener appends the next pages where the list stands; the last
		// one removes the footer
		int footers = search.listView.getFooterViewsCount();
		// The text in the box is changed before loading more, and the loop must still reach
		// totalPages, so the later pages follow the search that was already run.
		search.searchInput.setText("还没搜的词");
		// Each pass fires the last-item listener once, then waits until rows were added and
		// hasMore is set again, so no new request starts while one is still running.
		while (search.page < search.totalPages) {
			int loaded = search.tempResults.size();
			lastItemVisible(search.pullRefreshList);
			TestSupport.waitFor(() -> search.tempResults.size() > loaded && search.hasMore);
		}
		// After the last page: a "no more data" toast, one footer fewer, and a list that has not
		// jumped back to the top.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(footers - 1, search.listView.getFooterViewsCount());
		assertTrue(search.listView.getFirstVisiblePosition() > 0);

		// the last row (after the list header) opens its thread
		int last = search.tempResults.size();
		search.lastClickTime = 0;
		search.listView.performItemClick(null, last, 0);
		Intent thread = shadowOf(search).getNextStartedActivity();
		assertEquals(FornumActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(search.tempResults.get(last - 1).get("tid"), thread.getStringExtra("tid"));

		// a new search starts again at page 1 with the footer back
		search.lastClickTime = 0;
		// The box still holds the changed text; a new search resets page to 1 and puts the footer
		// back.
		search.findViewById(R.id.search_btn).performClick();
		TestSupport.waitFor(() -> !search.loadingDialog.isShowing());
		assertEquals(1, search.page);
		assertEquals(footers, search.listView.getFooterViewsCount());

		// Clear empties the input and hides the icon again.
		search.clearIcon.performClick();
		assertEquals("", search.searchInput.getText().toString());
		assertEquals(View.GONE, search.clearIcon.getVisibility());
	}
}
