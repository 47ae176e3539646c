/*
 * Dialog button handler that confirms the JsResult it was built with; for a JavaScript confirm
 * dialog the waiting page script then receives true.
 */
package com.cyririo.template.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class SysJsConfirmListener implements DialogInterface.OnClickListener {
	private final JsResult result;
	final SysWebViewActivity.CustomWebChromeClient chromeClient;

	SysJsConfirmListener(SysWebViewActivity.CustomWebChromeClient client,JsResult jsResult) {
		this.chromeClient = client;
		this.result = jsResult;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}
