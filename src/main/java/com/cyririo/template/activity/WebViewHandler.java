/*
 * On message 1, replaces the WebView's page with errorPageHtml by running document.write through a
 * javascript: URL. errorPageHtml is placed as is inside a double-quoted script string.
 */
package com.cyririo.template.activity;

import android.os.Handler;
import android.os.Message;

class WebViewHandler extends Handler {
	final SysWebViewActivity activity;
	WebViewHandler(SysWebViewActivity activity){
		 this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String js = "document.write(\"" + activity.errorPageHtml + "\");"
					+ "document.close();";
			activity.webView.loadUrl("javascript:" + js);
			break;
		}
	}
}
