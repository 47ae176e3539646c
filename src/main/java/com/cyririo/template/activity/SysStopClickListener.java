package com.cyririo.template.activity;

import android.view.View;

class SysStopClickListener implements View.OnClickListener {
	final SysWebViewActivity activity;

	SysStopClickListener(SysWebViewActivity sysWebViewActivity) {
		this.activity = sysWebViewActivity;
	}

	@Override
	public void onClick(View v) {
		// Stops the current load of the page shown in the activity.
		activity.webView.stopLoading();
	}
}
