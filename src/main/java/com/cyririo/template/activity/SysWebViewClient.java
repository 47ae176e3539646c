/*
 * Keeps the web view activity's toolbar in step with page loading: a page start shows the progress
 * bar and stop button, a finish hides them, restores the refresh button and marks back and forward
 * buttons from the history. When the activity's share flag is the string "true", a finished page
 * also runs a script that hands the page's Description meta content to a JavaScript bridge and
 * shows the share button. Load errors post message code 1 to the activity's handler.
 */
package com.cyririo.template.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/*-----------
 * WebViewClient设置
 ----------*/
class SysWebViewClient extends WebViewClient {
	final SysWebViewActivity activity;

	SysWebViewClient(SysWebViewActivity sysWebViewActivity) {
		this.activity = sysWebViewActivity;
	}


	// 当在所属的WebView内点击一个链接或者以编程方式加载一个URL时调用
	public boolean shouldOverrideUrlLoading(WebView webView, String paramString) {
		return super.shouldOverrideUrlLoading(webView, paramString);
	}
	
	//当网页开始加载的时候调用
	public void onPageStarted(WebView paramWebView, String paramString,
			Bitmap paramBitmap) {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.refreshButton.setVisibility(View.GONE);
		activity.stopButton.setVisibility(View.VISIBLE);
		super.onPageStarted(paramWebView, paramString, paramBitmap);
	}

	// 当网页加载完成时调用
	public void onPageFinished(WebView webView, String paramString) {
		activity.progressBar.setVisibility(View.GONE);
		// Selected state, not enabled state, shows whether history exists, so both buttons stay
		// clickable; goBack or goForward with no history simply does nothing.
		if (activity.webView.canGoBack()) {
			activity.goBackButton.setSelected(true);
		} else {
			activity.goBackButton.setSelected(false);
		}
		if (activity.webView.canGoForward()) {
			activity.goForwardButton.setSelected(true);
		} else {
			activity.goForwardButton.setSelected(false);
		}
		activity.refreshButton.setVisibility(View.VISIBLE);
		activity.stopButton.setVisibility(View.GONE);
		// shareParam must be set before any page finishes, since calling equals on a null field
		// throws here.
		if (activity.shareParam.equals("true")) {
			System.out.println("-->123123");
			// The script reads the first element named Description; on a page without one the
			// script fails inside the page and no text is passed, yet the share button is still
			// shown.
			activity.webView
					.loadUrl("javascript:window.local_obj.showSource(document.getElementsByName('Description')[0].content);");
			activity.shareButton.setVisibility(View.VISIBLE);
		}
		super.onPageFinished(webView, paramString);
	}

	// 当浏览器加载资源时调用
	public void onLoadResource(WebView webView, String paramString) {
		super.onLoadResource(webView, paramString);
	}



	// 处理SSL错误的调用方法
	public void onReceivedSslError(WebView webView, SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
		super.onReceivedSslError(webView, paramSslErrorHandler, paramSslError);
	}

	// 页面加载出错时调用，通知handler
	public void onReceivedError(WebView webView, int paramInt, String paramString1, String paramString2) {
		super.onReceivedError(webView, paramInt, paramString1, paramString2);
		// The message is built from the activity's handler and posted to it, so the reaction to a
		// load error runs on that handler's thread.
		Message localMessage = activity.handler.obtainMessage();
		localMessage.what = 1;
		activity.handler.sendMessage(localMessage);
	}
}
