/*
 * Click handler that makes the X5 activity's web view reload the page it is currently showing.
 */
package com.cyririo.template.activity;

import android.view.View;

class X5ReloadClickListener implements View.OnClickListener {
	final X5WebViewActivity activity;

	X5ReloadClickListener(X5WebViewActivity x5WebViewActivity) {
		this.activity = x5WebViewActivity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.reload();
	}
}
