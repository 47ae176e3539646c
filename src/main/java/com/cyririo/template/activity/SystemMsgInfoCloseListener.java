/*
 * Click handler that closes the single system message screen by calling finish on its activity.
 */
package com.cyririo.template.activity;

import android.view.View;

class SystemMsgInfoCloseListener implements View.OnClickListener {
	final SystemMsgInfoActivity activity;

	SystemMsgInfoCloseListener(SystemMsgInfoActivity systemMsgInfoActivity) {
		this.activity = systemMsgInfoActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
