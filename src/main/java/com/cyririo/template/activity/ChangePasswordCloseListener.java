/*
 * Click listener that closes the change-password screen by calling finish on the activity it was
 * built with.
 */
package com.cyririo.template.activity;

import android.view.View;

class ChangePasswordCloseListener implements View.OnClickListener {
	final ChangePasswordActivity activity;

	ChangePasswordCloseListener(ChangePasswordActivity changePasswordActivity) {
		this.activity = changePasswordActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
