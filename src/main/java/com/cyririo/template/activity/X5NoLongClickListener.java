/*
 * Long-click handler that returns true, consuming the event so no further long-press handling
 * runs.
 */
package com.cyririo.template.activity;

import android.view.View;

class X5NoLongClickListener implements View.OnLongClickListener {
	final X5WebViewActivity activity;

	X5NoLongClickListener(X5WebViewActivity x5WebViewActivity) {
		this.activity = x5WebViewActivity;
	}

	public boolean onLongClick(View paramView) {
		return true;
	}
}
