/*
 * Keeps the activity passed at construction and ends it on any click, whichever view was pressed;
 * nothing is saved or reset first.
 */
package com.cyririo.template.activity;

import android.view.View;

/**
 * Click handler that only finishes the owning SubCommunityInfoActivity.
 */
class SubCommunityBackClickListener implements View.OnClickListener {
	final SubCommunityInfoActivity activity;
	SubCommunityBackClickListener( SubCommunityInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
