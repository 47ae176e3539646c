// Plain stand-in for the Tencent X5 browser engine (com.tencent.smtt), which no package registry serves.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The X5 WebView on top of the system WebView: the X5 client and chrome client are bridged to
 * system ones, so their callbacks run with this view.
 */
public class WebView extends android.webkit.WebView {

	public WebView(Context context) {
		super(context);
	}

	public void setWebViewClient(final WebViewClient client) {
		super.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public void onLoadResource(android.webkit.WebView view, String url) {
				client.onLoadResource(WebView.this, url);
			}

			@Override
			public void onReceivedSslError(android.webkit.WebView view,
					final android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
				// The error passed on is an empty object that carries nothing from the system
				// error, whereas X5 hands its client one describing the failure.
				client.onReceivedSslError(WebView.this, new com.tencent.smtt.export.external.interfaces.SslErrorHandler() {
					@Override
					public void proceed() {
						handler.proceed();
					}

					@Override
					public void cancel() {
						handler.cancel();
					}
				}, new com.tencent.smtt.export.external.interfaces.SslError() {
				});
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
					String failingUrl) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		super.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public boolean onJsAlert(android.webkit.WebView view, String url, String message,
					android.webkit.JsResult result) {
				return client.onJsAlert(WebView.this, url, message, wrap(result));
			}

			@Override
			public boolean onJsConfirm(android.webkit.WebView view, String url, String message,
					android.webkit.JsResult result) {
				return client.onJsConfirm(WebView.this, url, message, wrap(result));
			}

			@Override
			public void onReceivedTitle(android.webkit.WebView view, String title) {
				client.onReceivedTitle(WebView.this, title);
			}
		});
	}

	private static com.tencent.smtt.export.external.interfaces.JsResult wrap(final android.webkit.JsResult result) {
		return new com.tencent.smtt.export.external.interfaces.JsResult() {
			@Override
			public void confirm() {
				result.confirm();
			}

			@Override
			public void cancel() {
				result.cancel();
			}
		};
	}
}
