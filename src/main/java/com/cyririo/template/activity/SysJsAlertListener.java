/*
 * Dialog button handler that confirms the JsResult it was built with, so the page script waiting
 * on that dialog resumes as if the user accepted.
 */
package com.cyririo.template.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class SysJsAlertListener implements DialogInterface.OnClickListener {
	private final JsResult result;
	final SysWebViewActivity.CustomWebChromeClient chromeClient;

	SysJsAlertListener(SysWebViewActivity.CustomWebChromeClient client,JsResult jsResult) {
		this.chromeClient = client;
		this.result = jsResult;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}
