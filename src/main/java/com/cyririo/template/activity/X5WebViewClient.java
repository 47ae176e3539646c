/*
 * Keeps the X5 activity's toolbar in step with page loading through the SDK web view callbacks: a
 * start shows the progress bar and stop button, a finish hides them, restores the refresh button
 * and marks the back and forward buttons from the history. When shareFlag is the string "true", a
 * finished page also hands its Description meta content to a JavaScript bridge and shows the share
 * button. Load errors post message code 1 to the activity's handler.
 */
package com.cyririo.template.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class X5WebViewClient extends WebViewClient {
	final X5WebViewActivity activity;

	X5WebViewClient(X5WebViewActivity x5WebViewActivity) {
		this.activity = x5WebViewActivity;
	}

	public boolean shouldOverrideUrlLoading(WebView paramWebView,String paramString) {
		return super.shouldOverrideUrlLoading(paramWebView, paramString);
	}

	public void onPageStarted(WebView paramWebView, String paramString,Bitmap paramBitmap) {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.refreshButton.setVisibility(View.GONE);
		activity.stopButton.setVisibility(View.VISIBLE);
		super.onPageStarted(paramWebView, paramString, paramBitmap);
	}

	public void onPageFinished(WebView paramWebView, String paramString) {
		activity.progressBar.setVisibility(View.GONE);
		// Selected state, not enabled state, reflects whether history exists, so the buttons stay
		// clickable and simply do nothing without history.
		if (activity.webView.canGoBack()) {
			activity.backNavButton.setSelected(true);
		} else {
			activity.backNavButton.setSelected(false);
		}
		if (activity.webView.canGoForward()) {
			activity.forwardNavButton.setSelected(true);
		} else {
			activity.forwardNavButton.setSelected(false);
		}
		activity.refreshButton.setVisibility(View.VISIBLE);
		activity.stopButton.setVisibility(View.GONE);
		// shareFlag must be set before the first page finishes, since equals on a null field
		// throws here.
		if (activity.shareFlag.equals("true")) {
			System.out.println("-->123123");
			// On a page without an element named Description the script fails inside the page and
			// no text is passed, but the share button is still shown.
			activity.webView.loadUrl("javascript:window.local_obj.showSource(document.getElementsByName('Description')[0].content);");
			activity.shareButton.setVisibility(View.VISIBLE);
		}
		super.onPageFinished(paramWebView, paramString);
	}

	public void onLoadResource(WebView paramWebView, String paramString) {
		super.onLoadResource(paramWebView, paramString);
	}

	public void onReceivedSslError(WebView paramWebView,SslErrorHandler paramSslErrorHandler,SslError paramSslError) {
		super.onReceivedSslError(paramWebView, paramSslErrorHandler,paramSslError);
	}

	public void onReceivedError(WebView paramWebView, int paramInt,String paramString1, String paramString2) {
		super.onReceivedError(paramWebView, paramInt, paramString1,paramString2);
		// Code 1 is the code X5WebViewHandler reacts to by rewriting the page with htmlContent.
		Message localMessage = activity.handler.obtainMessage();
		localMessage.what = 1;
		activity.handler.sendMessage(localMessage);
	}
}
