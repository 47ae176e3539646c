/*
 * Opens the X5 activity's menu popup anchored to its title bar, so it drops down directly below
 * that bar.
 */
package com.cyririo.template.activity;

import android.view.View;

class X5MenuClickListener implements View.OnClickListener {
	final X5WebViewActivity activity;

	X5MenuClickListener(X5WebViewActivity x5WebViewActivity) {
		this.activity = x5WebViewActivity;
	}

	@Override
	public void onClick(View v) {
		activity.menuPopup.showAsDropDown(activity.titleBar);
	}
}
