/*
 * Closes NewPostActivity when its close view is tapped; nothing entered is saved here.
 */
package com.cyririo.template.activity;

import android.view.View;

class NewPostCloseListener implements View.OnClickListener {
	final NewPostActivity activity;

	NewPostCloseListener(NewPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
