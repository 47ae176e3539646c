/*
 * Starts a gallery pick for the second image slot of the new-post screen. Before the picker opens,
 * it records the slot and a millisecond time stamp on the activity, so the result handler can
 * route and name the picture.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import java.util.Date;

class AddSecondImageListener implements View.OnClickListener {

	final NewPostActivity activity;

	AddSecondImageListener(NewPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// gallery pick into slot 2; onActivityResult reads 19 on API 19+, 1 before
		activity.pickTarget = 2;
		activity.createdDate = new Date();
		activity.imageFileStamp = activity.createdDate.getTime() + "";
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The request code depends only on the platform level; the slot travels through
		// pickTarget, not through the code.
		activity.startActivityForResult(intent, Build.VERSION.SDK_INT >= 19 ? 19 : 1);
	}
}
