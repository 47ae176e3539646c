/*
 * Click handler that closes the system message list screen by calling finish on its activity.
 */
package com.cyririo.template.activity;

import android.view.View;

class SystemMsgCloseListener implements View.OnClickListener {
	final SystemMsgActivity activity;

	SystemMsgCloseListener(SystemMsgActivity systemMsgActivity) {
		this.activity = systemMsgActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
