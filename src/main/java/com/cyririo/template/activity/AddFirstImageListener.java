/*
 * Starts a gallery pick for the first image slot of the new-post screen. Before the picker opens,
 * it records the slot and a millisecond time stamp on the activity, so the result handler knows
 * where to put the picture and what to name it.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import java.util.Date;

class AddFirstImageListener implements View.OnClickListener {

	final NewPostActivity activity;

	AddFirstImageListener(NewPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// gallery pick into slot 1; onActivityResult reads 19 on API 19+, 1 before
		activity.pickTarget = 1;
		activity.createdDate = new Date();
		activity.imageFileStamp = activity.createdDate.getTime() + "";
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The request code depends only on the platform level; the slot travels through
		// pickTarget, not through the code.
		activity.startActivityForResult(intent, Build.VERSION.SDK_INT >= 19 ? 19 : 1);
	}
}
