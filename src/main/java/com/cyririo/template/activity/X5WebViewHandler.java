/*
 * Handler that, on message code 1, replaces the web view's document with the activity's
 * htmlContent by running document.write through a javascript: URL; any other code is ignored, and
 * htmlContent sits inside a double-quoted string literal.
 */
package com.cyririo.template.activity;

import android.os.Handler;
import android.os.Message;

class X5WebViewHandler extends Handler {
	final X5WebViewActivity activity;

	X5WebViewHandler(X5WebViewActivity x5WebViewActivity) {
		this.activity = x5WebViewActivity;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
			case 1:
				String paramString = "document.write(\"" + activity.htmlContent+ "\");document.close();";
				activity.webView.loadUrl("javascript:" + paramString);
			break;
			default:
			break;
		}
	}
}
