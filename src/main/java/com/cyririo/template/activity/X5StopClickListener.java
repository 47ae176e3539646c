package com.cyririo.template.activity;

import android.view.View;

class X5StopClickListener implements View.OnClickListener {
	final X5WebViewActivity activity;

	X5StopClickListener(X5WebViewActivity x5WebViewActivity) {
		this.activity = x5WebViewActivity;
	}

	@Override
	public void onClick(View v) {
		// Stops the current load of the page shown in the activity.
		activity.webView.stopLoading();
	}
}
