// Plain stand-in for the Tencent X5 browser engine (com.tencent.smtt), which no package registry serves.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Script dialog and title callbacks of {@link WebView}; the defaults do what the system
 * WebChromeClient does.
 */
public class WebChromeClient {

	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return false;
	}

	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return false;
	}

	public void onReceivedTitle(WebView view, String title) {
	}
}
