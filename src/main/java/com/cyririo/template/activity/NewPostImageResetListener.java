/*
 * Clears the third image slot of a new post: it drops the slot's URI, hides the preview and clear
 * button, and shows the add button again.
 */
package com.cyririo.template.activity;

import android.view.View;

import com.cyririo.escn.R;

class NewPostImageResetListener implements View.OnClickListener {
	final NewPostActivity activity;

	NewPostImageResetListener(NewPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.image3Uri = "";
		this.activity.add3Button.setVisibility(View.VISIBLE);
		this.activity.add3Button.setImageResource(R.drawable.box_add);
		this.activity.photo3View.setVisibility(View.GONE);
		this.activity.clear3Button.setVisibility(View.GONE);
		this.activity.image3Set = false;
		// imageCount has no lower bound here, so it stays correct only if this runs once per image
		// added.
		this.activity.imageCount = (this.activity.imageCount - 1);
	}
}
