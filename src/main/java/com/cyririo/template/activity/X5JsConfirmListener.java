/*
 * Dialog button handler that confirms the SDK JsResult it was built with, so the page script
 * waiting on that dialog resumes as accepted and a confirm returns true.
 */
package com.cyririo.template.activity;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

class X5JsConfirmListener implements DialogInterface.OnClickListener {
	private final JsResult result;
	final X5WebViewActivity.CustomChromeClient chromeClient;

	X5JsConfirmListener(X5WebViewActivity.CustomChromeClient client,JsResult jsResult) {
		this.chromeClient = client;
		this.result = jsResult;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}
