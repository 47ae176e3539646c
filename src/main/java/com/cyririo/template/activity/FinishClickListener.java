/*
 * Click handler that closes the HandbookInfoActivity it was built with, whichever view was
 * clicked.
 */
package com.cyririo.template.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final HandbookInfoActivity activity;

	FinishClickListener(HandbookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
