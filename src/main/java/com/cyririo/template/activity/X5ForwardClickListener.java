/*
 * Click handler that moves the X5 activity's web view one step forward in its browsing history.
 */
package com.cyririo.template.activity;

import android.view.View;

class X5ForwardClickListener implements View.OnClickListener {
	final X5WebViewActivity activity;

	X5ForwardClickListener(X5WebViewActivity x5WebViewActivity) {
		this.activity = x5WebViewActivity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.goForward();
	}
}
