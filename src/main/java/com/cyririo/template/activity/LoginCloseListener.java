/*
 * Closes LoginActivity when its close view is tapped, leaving login state unchanged.
 */
package com.cyririo.template.activity;

import android.view.View;

class LoginCloseListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginCloseListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
