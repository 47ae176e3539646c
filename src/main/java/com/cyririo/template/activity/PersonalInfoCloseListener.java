/*
 * Closes the personal info screen by finishing PersonalInfoActivity when its close button is
 * tapped.
 */
package com.cyririo.template.activity;

import android.view.View;

class PersonalInfoCloseListener implements View.OnClickListener {

	final PersonalInfoActivity activity;

	PersonalInfoCloseListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
