/*
 * Dialog button handler that cancels the JsResult it was built with, so the waiting page script
 * resumes as declined; a JavaScript confirm then returns false.
 */
package com.cyririo.template.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class SysJsCancelListener implements DialogInterface.OnClickListener {
	private final JsResult result;
	final SysWebViewActivity.CustomWebChromeClient chromeClient;

	SysJsCancelListener(SysWebViewActivity.CustomWebChromeClient client,JsResult jsResult) {
		this.chromeClient = client;
		this.result = jsResult;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.result.cancel();
	}
}
