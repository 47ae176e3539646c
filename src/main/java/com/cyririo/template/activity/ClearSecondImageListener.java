/*
 * Removes the second picked image from a new post: clears its path, restores the add button's
 * default icon, hides the preview and clear button, and lowers the image count.
 */
package com.cyririo.template.activity;

import android.view.View;

import com.cyririo.escn.R;

class ClearSecondImageListener implements View.OnClickListener {

	final NewPostActivity activity;

	ClearSecondImageListener(NewPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// SendPostListener treats an empty path as no second image.
		activity.image2Uri = "";
		activity.add2Button.setVisibility(View.VISIBLE);
		activity.add2Button.setImageResource(R.drawable.box_add);
		activity.photo2View.setVisibility(View.GONE);
		activity.clear2Button.setVisibility(View.GONE);
		activity.image2Set = false;
		activity.imageCount -= 1;
	}
}
