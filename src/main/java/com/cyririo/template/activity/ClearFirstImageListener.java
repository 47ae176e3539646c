/*
 * Removes the first picked image from a new post: clears its path, restores the add button's
 * default icon, hides the preview and clear button, and lowers the image count.
 */
package com.cyririo.template.activity;

import android.view.View;

import com.cyririo.escn.R;

class ClearFirstImageListener implements View.OnClickListener {

	final NewPostActivity activity;

	ClearFirstImageListener(NewPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// SendPostListener treats an empty path as no first image.
		activity.image1Uri = "";
		activity.add1Button.setVisibility(View.VISIBLE);
		activity.add1Button.setImageResource(R.drawable.box_add);
		activity.photo1View.setVisibility(View.GONE);
		activity.clear1Button.setVisibility(View.GONE);
		activity.image1Set = false;
		activity.imageCount -= 1;
	}
}
