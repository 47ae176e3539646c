/*
 * Hosts a web page in an X5 WebView built in code. Above it sits a header whose text follows the
 * page title, and below it a toolbar of navigation, reload, stop and share buttons. onCreate reads
 * the intent extras first, because they decide which header menu, toolbar and share controls stay
 * visible. It loads the URL last, after the clients and the local_obj bridge are attached, so the
 * first page already reaches them. The page's script fills shareContent through the bridge, and
 * the popup menu launches the handbook comment or error screens.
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
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.cyririo.escn.R;
import com.cyririo.template.BaseActivity;

/**
 * X5内核网页
 * In-app web page on the X5 engine's WebView. Extras: URL (the page), type ("评论" adds the comment
 * entry to the menu), toolbar ("1" hides the bottom toolbar) and share ("true" for handbook
 * entries: share button and menu).
 */
public class X5WebViewActivity extends BaseActivity {

	WebView webView;
	PopupWindow menuPopup;
	View titleBar;
	TextView titleView;
	View progressBar, refreshButton, stopButton, shareButton, backNavButton, forwardNavButton;
	String url, shareFlag, shareContent;
	String htmlContent = "<div style='text-align:center;margin-top:120px;color:#969696'>网页加载失败，请检查网络后刷新重试</div>";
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
		shareFlag = intent.getStringExtra("share") == null ? "" : intent.getStringExtra("share");
		handler = new X5WebViewHandler(this);
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
		shareImage = new UMImage(this, R.drawable.ic_launcher);

		titleBar = findViewById(R.id.title_bar);
		titleView = (TextView) findViewById(R.id.head_title);
		titleView.setTypeface(Typeface.MONOSPACE);
		findViewById(R.id.head_back_btn).setOnClickListener(new X5CloseClickListener(this));
		View menuButton = findViewById(R.id.head_menu_btn);
		menuButton.setOnClickListener(new X5MenuClickListener(this));
		progressBar = findViewById(R.id.progressbar);
		backNavButton = findViewById(R.id.btn_goback);
		backNavButton.setOnClickListener(new X5BackClickListener(this));
		forwardNavButton = findViewById(R.id.btn_goforward);
		forwardNavButton.setOnClickListener(new X5ForwardClickListener(this));
		refreshButton = findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(new X5ReloadClickListener(this));
		stopButton = findViewById(R.id.btn_stop);
		stopButton.setOnClickListener(new X5StopClickListener(this));
		shareButton = findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new X5ShareClickListener(this));
		shareButton.setVisibility(View.GONE);
		// Compared with "1".equals, so a missing toolbar extra keeps the toolbar.
		if ("1".equals(intent.getStringExtra("toolbar"))) {
			findViewById(R.id.toolbar).setVisibility(View.GONE);
		}

		// The menu opens the comment and error report screens of a handbook entry.
		View popupView = LayoutInflater.from(this).inflate(R.layout.popup_webview_menu, null);
		// Focusable, so the popup takes touches and the back key while open; the transparent
		// background lets a touch outside dismiss it.
		menuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupView.findViewById(R.id.menu_comment).setOnClickListener(new MenuItemClickListener());
		popupView.findViewById(R.id.menu_error).setOnClickListener(new MenuItemClickListener());
		// Only the comment entry depends on type; the error entry stays whenever the menu button
		// is shown.
		if (!"评论".equals(intent.getStringExtra("type"))) {
			popupView.findViewById(R.id.menu_comment).setVisibility(View.GONE);
		}
		// shareFlag was given "" above when the extra was missing, so this equals call never meets
		// null; without "true" the menu button is gone and neither menu entry can be reached.
		if (!shareFlag.equals("true")) {
			menuButton.setVisibility(View.GONE);
		}

		// Created here and added to webview_layout, filling it.
		webView = new WebView(this);
		((FrameLayout) findViewById(R.id.webview_layout)).addView(webView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		// The page reaches LocalJsObject as window.local_obj; its showSource method is the one
		// marked for script access.
		webView.addJavascriptInterface(new LocalJsObject(), "local_obj");
		webView.setWebViewClient(new X5WebViewClient(this));
		webView.setWebChromeClient(new CustomChromeClient());
		webView.setOnLongClickListener(new X5NoLongClickListener(this));
		webView.loadUrl(url);
	}

	/**
	 * Shows the page's alert and confirm dialogs; the page's script waits for their buttons.
	 */
	class CustomChromeClient extends WebChromeClient {
		/**
		 * Returning true tells the WebView this code handles the alert. The dialog cannot be
		 * cancelled, so the only way out is OK, whose listener receives result and so releases the
		 * waiting script.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			new AlertDialog.Builder(X5WebViewActivity.this).setMessage(message)
					.setPositiveButton("确定", new X5JsConfirmListener(this, result))
					.setCancelable(false).create().show();
			return true;
		}

		/**
		 * Same pattern with two buttons: OK and cancel each get the JsResult, so the page's
		 * confirm() returns according to the button pressed.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			new AlertDialog.Builder(X5WebViewActivity.this).setMessage(message)
					.setPositiveButton("确定", new JsConfirmClickListener(this, result))
					.setNegativeButton("取消", new JsCancelClickListener(this, result))
					.setCancelable(false).create().show();
			return true;
		}

		/**
		 * Each title the page reports replaces the header text, so the header shows the current
		 * page's title.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			titleView.setText(title);
		}
	}

	/**
	 * window.local_obj: the page's Description, sent by onPageFinished, is the share text.
	 */
	private class LocalJsObject {
		/**
		 * Stores the text for the share action; until the page calls this, shareContent stays
		 * null.
		 */
		@JavascriptInterface
		public void showSource(String description) {
			shareContent = description;
		}
	}

	/**
	 * Closes the menu before opening the next screen. Any view other than menu_comment opens the
	 * error screen, and neither intent carries extras.
	 */
	private class MenuItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			menuPopup.dismiss();
			Intent intent = new Intent();
			if (v.getId() == R.id.menu_comment) {
				intent.setClass(X5WebViewActivity.this, CommentHandbookActivity.class);
			} else {
				intent.setClass(X5WebViewActivity.this, ErrorHandbookActivity.class);
			}
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("X5WebViewActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("X5WebViewActivity");
		MobclickAgent.onPause(this);
	}
}
