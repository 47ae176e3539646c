/*
 * Opens RegisterActivity from the login screen without finishing LoginActivity, so going back
 * returns to the login form.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {
	final LoginActivity activity;

	RegisterClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent registerIntent = new Intent();
		registerIntent.setClass(activity, RegisterActivity.class);
		activity.startActivity(registerIntent);
	}
}
