/*
 * Shows or hides the new post's image bar on each tap, with imageBarShown tracking its state.
 * CameraClickListener also sets the flag when it reveals the bar, which keeps the two in step.
 */
package com.cyririo.template.activity;

import android.view.View;

class ToggleVisibilityListener implements View.OnClickListener{

	final NewPostActivity activity;
	
	ToggleVisibilityListener(NewPostActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.imageBarShown) {
			activity.imageBar.setVisibility(View.GONE);
		} else {
			activity.imageBar.setVisibility(View.VISIBLE);
		}
		activity.imageBarShown = !activity.imageBarShown;
	}
}
