/*
 * Click handler that makes the owning activity's web view reload the page it is currently showing.
 */
package com.cyririo.template.activity;

import android.view.View;

class SysReloadClickListener implements View.OnClickListener {
	final SysWebViewActivity activity;

	SysReloadClickListener(SysWebViewActivity sysWebViewActivity) {
		this.activity = sysWebViewActivity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.reload();
	}
}
