/*
 * Closes the about screen by finishing the activity it was given whenever its back control is
 * clicked.
 */
package com.cyririo.template.activity;

import android.view.View;

class AboutUsBackListener implements View.OnClickListener {
	final AboutUsActivity activity;

	AboutUsBackListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
