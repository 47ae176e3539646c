/*
 * Finishes SearchAllActivity when its close button is tapped, returning to the previous screen.
 */
package com.cyririo.template.activity;

import android.view.View;

class SearchCloseListener implements View.OnClickListener {

	final SearchAllActivity activity;

	SearchCloseListener(SearchAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
