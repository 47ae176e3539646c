package com.cyririo.template.activity;

import android.view.View;

class ToggleVisibilityListener implements View.OnClickListener{

	final NewPostActivity activity;
	
	ToggleVisibilityListener(NewPostActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.draftFlag) {
			activity.imageBar.setVisibility(View.GONE);
		} else {
			activity.imageBar.setVisibility(View.VISIBLE);
		}
		activity.draftFlag = !activity.draftFlag;
	}
}
