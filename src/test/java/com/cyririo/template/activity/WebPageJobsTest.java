/*
 * Drives the in-app web screen in Robolectric by building it from the intent that a real tap
 * yields: either the community tab's link item or the first handbook grid item. The shadow WebView
 * keeps the WebViewClient and WebChromeClient the screen installed. The tests call those clients
 * by hand to simulate a page starting, finishing, receiving its title, raising JavaScript dialogs
 * and failing to load. usePage and tapCommunityLink are package-visible so other tests can reuse
 * the whole walk-through. answer wraps one JavaScript dialog round trip. TestSupport.reset runs
 * before every test so no state carries over between them.
 */
package com.cyririo.template.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyririo.escn.R;
import com.cyririo.template.TestSupport;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/**
 * Jobs W2, W3: the in-app web page on the X5 stand-in (whose core is there by default), and sharing a page.
 * The shadow WebView runs no page, so the page's callbacks are driven through the clients the
 * screen set.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {

	/**
	 * The URL carried by the community menu's link item. Both tapCommunityLink and usePage assert
	 * against it, so changing the menu data means changing this constant too.
	 */
	private static final String EVENT = "http://api.forum.example/web/event.html";

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	/** Taps the community tab's link menu item "活动" and returns the intent it starts. */
	static Intent tapCommunityLink() {
		// Index 3 is the link entry in the community menu grid, the same position
		// CommunityJobsTest expects to open X5WebViewActivity.
		Intent intent = TestSupport.tapCommunityMenu(3);
		assertEquals(EVENT, intent.getStringExtra("URL"));
		return intent;
	}

	private static WebView webView(Activity page) {
		// The WebView is reached as child 0 of webview_layout rather than by its own id, so
		// anything added ahead of it in that layout would break this cast.
		return (WebView) ((ViewGroup) page.findViewById(R.id.webview_layout)).getChildAt(0);
	}

	private static int visibility(Activity page, int id) {
		return page.findViewById(id).getVisibility();
	}

	/** Load, title, back, forward, reload, stop, JS alert and confirm, error page and close. */
	static void usePage(Activity page) {
		WebView web = webView(page);
		ShadowWebView shadow = shadowOf(web);
		// Setup alone loads the intent's URL, so the last loaded URL is EVENT before any callback
		// runs. A plain link page keeps the menu button hidden, unlike the handbook page in the
		// second test.
		assertEquals(EVENT, shadow.getLastLoadedUrl());
		assertEquals(View.GONE, visibility(page, R.id.head_menu_btn));

		// During loading the stop button and progress bar show while refresh is hidden;
		// onPageFinished swaps them back.
		shadow.getWebViewClient().onPageStarted(web, EVENT, null);
		assertEquals(View.VISIBLE, visibility(page, R.id.progressbar));
		assertEquals(View.VISIBLE, visibility(page, R.id.btn_stop));
		assertEquals(View.GONE, visibility(page, R.id.btn_refresh));
		page.findViewById(R.id.btn_stop).performClick();
		// The two history entries go in before onPageFinished so there is a page behind the
		// current one when the finish callback runs. The back button's selected state asserted
		// below depends on this order.
		shadow.pushEntryToHistory("http://api.forum.example/");
		shadow.pushEntryToHistory(EVENT);
		shadow.getWebViewClient().onPageFinished(web, EVENT);
		shadow.getWebChromeClient().onReceivedTitle(web, "周末双倍经验活动");
		assertEquals(View.GONE, visibility(page, R.id.progressbar));
		assertEquals(View.VISIBLE, visibility(page, R.id.btn_refresh));
		// A link page never offers sharing, even after its title arrives; only the handbook page
		// does.
		assertEquals(View.GONE, visibility(page, R.id.btn_share));
		assertTrue(page.findViewById(R.id.btn_goback).isSelected());
		assertEquals("周末双倍经验活动", ((TextView) page.findViewById(R.id.head_title)).getText().toString());

		// Each navigation button forwards exactly one call to the WebView, which the shadow
		// counts, so each counter reads 1.
		page.findViewById(R.id.btn_goback).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		page.findViewById(R.id.btn_goforward).performClick();
		assertEquals(1, shadow.getGoForwardInvocations());
		page.findViewById(R.id.btn_refresh).performClick();
		assertEquals(1, shadow.getReloadInvocations());

		// the page's alert waits for OK; its confirm gets Cancel
		boolean[] confirmed = new boolean[1];
		answer(true, shadow, web, "这是一个提示", DialogInterface.BUTTON_POSITIVE, confirmed);
		assertTrue(confirmed[0]);
		// The flag is cleared so the confirm's false result can be told apart from the alert's
		// leftover true.
		confirmed[0] = false;
		// The shadow reports the JsResult as cancelled, and the flag staying false shows no
		// confirmation reached the page.
		assertTrue(shadowOf(answer(false, shadow, web, "确定吗？", DialogInterface.BUTTON_NEGATIVE, confirmed)).wasCancelled());
		assertFalse(confirmed[0]);

		// Error code -2 with a name-resolution message stands for a failed lookup. The screen then
		// writes its error text into the page through a javascript: URL, which the test only sees
		// after advancing the clock 50 ms.
		shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", EVENT);
		TestSupport.idleFor(50);
		assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:document.write("));
		assertTrue(shadow.getLastLoadedUrl().contains("网页加载失败"));

		// The header back button finishes the screen instead of stepping back through the WebView
		// history.
		page.findViewById(R.id.head_back_btn).performClick();
		assertTrue(page.isFinishing());
	}

	/** Lets the chrome client show the page's alert or confirm, taps a button and returns the page's JsResult. */
	private static JsResult answer(boolean alert, ShadowWebView shadow, WebView web, String message, int button,
			boolean[] confirmed) {
		// The receiver copies the JsResult's final boolean into confirmed[0]: confirm() gives true
		// and cancel() gives false, so the caller learns which way the dialog was answered.
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		// The chrome client must return true to claim the dialog; false would leave the WebView to
		// show its own.
		assertTrue(alert ? shadow.getWebChromeClient().onJsAlert(web, EVENT, message, result)
				: shadow.getWebChromeClient().onJsConfirm(web, EVENT, message, result));
		// The latest AlertDialog is the one the client just opened, and its message must echo the
		// page's text.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// The dialog's button handler runs through the main looper, so idling here lets the
		// JsResult callback fire before the result is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	@Test
	public void x5WebPageFromCommunityLink() {
		// Building the screen from this intent gives it exactly the extras a real tap would
		// deliver.
		Intent intent = tapCommunityLink();
		assertEquals(X5WebViewActivity.class.getName(), intent.getComponent().getClassName());
		usePage(Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get());
	}

	@Test
	public void handbookPageSharesItsTitleTextAndUrl() throws Exception {
		// The page the first handbook grid item opens. Passing it to onPageFinished is what makes
		// it the share target URL checked below.
		String url = "http://api.gameguide.example/handbook/escn/pet/1.html";
		// Menu position 0 is the guide entry, which opens HandbookInfoActivity.
		HandbookInfoActivity guide = Robolectric.buildActivity(HandbookInfoActivity.class,
				TestSupport.tapCommunityMenu(0)).setup().get();
		// Clicking child 0 before the grid has rows and the loading dialog has closed would find
		// no view to click.
		TestSupport.waitFor(() -> guide.mGridView.getChildCount() > 0 && !guide.loadingDialog.isShowing());
		guide.mGridView.performItemClick(guide.mGridView.getChildAt(0), 0, 0);
		X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class,
				shadowOf(guide).getNextStartedActivity()).setup().get();
		WebView web = webView(page);
		ShadowWebView shadow = shadowOf(web);
		// A handbook page shows the menu button from the start but holds back the share button
		// until the page has finished and its title is known.
		assertEquals(View.VISIBLE, visibility(page, R.id.head_menu_btn));
		assertEquals(View.GONE, visibility(page, R.id.btn_share));
		shadow.getWebViewClient().onPageFinished(web, url);
		shadow.getWebChromeClient().onReceivedTitle(web, "炎狐");
		assertEquals(View.VISIBLE, visibility(page, R.id.btn_share));
		// the page hands its Description to window.local_obj
		assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:window.local_obj.showSource("));
		// The shadow runs no JavaScript, so the bridge registered under local_obj is invoked by
		// reflection with the description the page would have sent. setAccessible lets the call go
		// through even when the bridge class is not public.
		Object bridge = shadow.getJavascriptInterface("local_obj");
		Method showSource = bridge.getClass().getMethod("showSource", String.class);
		showSource.setAccessible(true);
		showSource.invoke(bridge, "火属性的五星宠物");

		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The board counter is read before the click so the test holds no matter how many boards
		// earlier code opened on this shared service.
		int opened = share.boardOpenCount;
		page.findViewById(R.id.btn_share).performClick();
		assertEquals(opened + 1, share.boardOpenCount);
		// Four platform entries are configured with the same title, description and URL; the QQ
		// entry is checked as the sample.
		assertEquals(4, share.sharedContent.size());
		assertEquals("炎狐", share.sharedContent.get("QQ").title);
		assertEquals("火属性的五星宠物", share.sharedContent.get("QQ").text);
		assertEquals(url, share.sharedContent.get("QQ").targetUrl);

		page.findViewById(R.id.head_menu_btn).performClick();
		assertTrue(page.menuPopup.isShowing());
	}
}
