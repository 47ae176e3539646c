/*
 * Click handler that moves the owning activity's web view one step forward in its browsing
 * history.
 */
package com.cyririo.template.activity;

import android.view.View;

class SysForwardClickListener implements View.OnClickListener {
	final SysWebViewActivity activity;

	SysForwardClickListener(SysWebViewActivity sysWebViewActivity) {
		this.activity = sysWebViewActivity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.goForward();
	}
}
