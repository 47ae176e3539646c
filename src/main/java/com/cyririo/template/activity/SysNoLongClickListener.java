/*
 * Long-click handler that returns true, consuming the event so no further long-press handling,
 * such as a context menu, runs.
 */
package com.cyririo.template.activity;

import android.view.View;

class SysNoLongClickListener implements View.OnLongClickListener {
	final SysWebViewActivity activity;

	SysNoLongClickListener(SysWebViewActivity sysWebViewActivity) {
		this.activity = sysWebViewActivity;
	}

	public boolean onLongClick(View paramView) {
		return true;
	}
}
