/*
 * Closes HandbookMoreActivity when its close view is tapped, returning to the activity below it.
 */
package com.cyririo.template.activity;

import android.view.View;

class HandbookMoreCloseListener implements View.OnClickListener {
	final HandbookMoreActivity activity;

	HandbookMoreCloseListener(HandbookMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
