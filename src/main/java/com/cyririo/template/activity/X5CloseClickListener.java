/*
 * Click handler that ends the X5 web view activity it was built with by calling finish.
 */
package com.cyririo.template.activity;

import android.view.View;

class X5CloseClickListener implements View.OnClickListener {
	final X5WebViewActivity activity;

	X5CloseClickListener(X5WebViewActivity x5WebViewActivity) {
		this.activity = x5WebViewActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
