/*
 * Click handler that ends the web view activity it was built with by calling finish on it.
 */
package com.cyririo.template.activity;

import android.view.View;

class SysCloseClickListener implements View.OnClickListener {
	final SysWebViewActivity activity;

	SysCloseClickListener(SysWebViewActivity sysWebViewActivity) {
		this.activity = sysWebViewActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
