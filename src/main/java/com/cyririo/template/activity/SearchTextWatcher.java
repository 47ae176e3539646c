/*
 * Shows the clear icon while the search box holds any text and hides it when the box is empty;
 * only onTextChanged does any work.
 */
package com.cyririo.template.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

	final SearchAllActivity activity;

	SearchTextWatcher(SearchAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A box holding only spaces counts as non-empty here.
		if (!activity.searchInput.getText().toString().equals("")) {
			activity.clearIcon.setVisibility(View.VISIBLE);
		} else {
			activity.clearIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
