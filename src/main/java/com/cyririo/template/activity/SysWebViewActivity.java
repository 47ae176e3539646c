/*
 * Shows a web page inside the app on an Android WebView, with a title bar, a toolbar of navigation
 * buttons and an optional popup menu. onCreate reads the intent extras and binds each button to a
 * listener object that receives this activity. It then builds the popup, creates the WebView and
 * loads URL last, after every client and the JavaScript bridge are attached. CustomWebChromeClient
 * puts the page title into the header, and page script can pass a share text back through the
 * local_obj bridge.
 */
package com.cyririo.template.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;

/**
 * 系统内核网页
 * In-app web page on the system WebView. Extras: URL (the page), type ("评论" adds the comment
 * entry to the menu), toolbar ("1" hides the bottom toolbar) and share ("true" for handbook
 * entries: share button and menu).
 */
public class SysWebViewActivity extends BaseActivity {

	WebView webView;
	PopupWindow popupWindow;
	View titleBar;
	TextView titleView;
	View progressBar, refreshButton, stopButton, shareButton, goBackButton, goForwardButton;
	/**
	 * url holds the URL extra; shareText stays null until page script calls local_obj.showSource.
	 */
	String url, shareParam, shareText;
	String errorPageHtml = "<div style='text-align:center;margin-top:120px;color:#969696'>网页加载失败，请检查网络后刷新重试</div>";
	UMSocialService shareService;
	UMImage shareImage;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_layout);
		Intent intent = getIntent();
		url = intent.getStringExtra("URL");
		// Only the handbook entries pass "share"; the others count as "".
		shareParam = intent.getStringExtra("share") == null ? "" : intent.getStringExtra("share");
		handler = new WebViewHandler(this);
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
		shareImage = new UMImage(this, R.drawable.ic_launcher);

		titleBar = findViewById(R.id.title_bar);
		titleView = (TextView) findViewById(R.id.head_title);
		titleView.setTypeface(Typeface.MONOSPACE);
		findViewById(R.id.head_back_btn).setOnClickListener(new SysCloseClickListener(this));
		View menuButton = findViewById(R.id.head_menu_btn);
		menuButton.setOnClickListener(new SysMenuClickListener(this));
		progressBar = findViewById(R.id.progressbar);
		goBackButton = findViewById(R.id.btn_goback);
		goBackButton.setOnClickListener(new SysBackClickListener(this));
		goForwardButton = findViewById(R.id.btn_goforward);
		goForwardButton.setOnClickListener(new SysForwardClickListener(this));
		refreshButton = findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(new SysReloadClickListener(this));
		stopButton = findViewById(R.id.btn_stop);
		stopButton.setOnClickListener(new SysStopClickListener(this));
		shareButton = findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new SysShareClickListener(this));
		// The share button starts hidden, and nothing in onCreate shows it again.
		shareButton.setVisibility(View.GONE);
		// Calling equals on the constant means a missing toolbar extra leaves the toolbar visible.
		if ("1".equals(intent.getStringExtra("toolbar"))) {
			findViewById(R.id.toolbar).setVisibility(View.GONE);
		}

		// The menu opens the comment and error report screens of a handbook entry.
		View popupView = LayoutInflater.from(this).inflate(R.layout.popup_webview_menu, null);
		// The last argument makes the popup focusable, so it takes touches and the back key while
		// open.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupView.findViewById(R.id.menu_comment).setOnClickListener(new MenuItemClickListener());
		popupView.findViewById(R.id.menu_error).setOnClickListener(new MenuItemClickListener());
		// Any type other than 评论, including none, hides the comment entry; nothing here hides the
		// error entry.
		if (!"评论".equals(intent.getStringExtra("type"))) {
			popupView.findViewById(R.id.menu_comment).setVisibility(View.GONE);
		}
		// Without share "true" the menu button itself is hidden, so the popup cannot be opened
		// from the header.
		if (!shareParam.equals("true")) {
			menuButton.setVisibility(View.GONE);
		}

		// The WebView is built in code and added to webview_layout at full width and height, not
		// declared in the layout.
		webView = new WebView(this);
		((FrameLayout) findViewById(R.id.webview_layout)).addView(webView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript has to be on for page script to reach the local_obj bridge added next.
		webView.addJavascriptInterface(new LocalJsObject(), "local_obj");
		webView.setWebViewClient(new SysWebViewClient(this));
		webView.setWebChromeClient(new CustomWebChromeClient());
		webView.setOnLongClickListener(new SysNoLongClickListener(this));
		// Loading starts only after the clients and the bridge are set, so the first page's
		// callbacks reach them.
		webView.loadUrl(url);
	}

	/**
	 * Shows the page's alert and confirm dialogs; the page's script waits for their buttons.
	 */
	class CustomWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Returning true tells the WebView that this dialog handles the alert.
			// setCancelable(false) leaves the button as the only way to close it.
			new AlertDialog.Builder(SysWebViewActivity.this).setMessage(message)
					.setPositiveButton("确定", new SysJsAlertListener(this, result))
					.setCancelable(false).create().show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			new AlertDialog.Builder(SysWebViewActivity.this).setMessage(message)
					.setPositiveButton("确定", new SysJsConfirmListener(this, result))
					.setNegativeButton("取消", new SysJsCancelListener(this, result))
					.setCancelable(false).create().show();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Each title the WebView reports replaces the header text, so it follows the page
			// through navigation.
			titleView.setText(title);
		}
	}

	/**
	 * window.local_obj: the page's Description, sent by onPageFinished, is the share text.
	 */
	private class LocalJsObject {
		@JavascriptInterface
		public void showSource(String description) {
			shareText = description;
		}
	}

	private class MenuItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The popup is closed first so it is not left over the new screen; both entries start
			// their screen with no extras.
			popupWindow.dismiss();
			Intent intent = new Intent();
			if (v.getId() == R.id.menu_comment) {
				intent.setClass(SysWebViewActivity.this, CommentHandbookActivity.class);
			} else {
				intent.setClass(SysWebViewActivity.this, ErrorHandbookActivity.class);
			}
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause, so analytics count only the time
		// the screen is visible.
		MobclickAgent.onPageStart("SysWebViewActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SysWebViewActivity");
		MobclickAgent.onPause(this);
	}
}
