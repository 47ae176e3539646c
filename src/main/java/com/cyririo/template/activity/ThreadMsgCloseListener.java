/*
 * Click handler that closes the thread message list screen by calling finish on its activity.
 */
package com.cyririo.template.activity;

import android.view.View;

class ThreadMsgCloseListener implements View.OnClickListener {
	final ThreadMsgActivity activity;

	ThreadMsgCloseListener(ThreadMsgActivity threadMsgActivity) {
		this.activity = threadMsgActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
