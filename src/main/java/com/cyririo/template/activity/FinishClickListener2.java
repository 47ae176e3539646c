package com.cyririo.template.activity;

import android.view.View;

/**
 * Click handler that only finishes the owning SubCommunityInfoActivity.
 */
class FinishClickListener2 implements View.OnClickListener {
	final SubCommunityInfoActivity activity;
	FinishClickListener2( SubCommunityInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
