/*
 * Empties the search box when the clear icon is tapped; SearchTextWatcher then sees the change and
 * hides the icon again.
 */
package com.cyririo.template.activity;

import android.view.View;

class SearchClearListener implements View.OnClickListener {

	final SearchAllActivity activity;

	SearchClearListener(SearchAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
	}
}
