/*
 * Starts the camera app to take a photo for a new post, capped at three images, and reveals the
 * image bar on every tap even when the cap blocks the camera.
 */
package com.cyririo.template.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.util.Date;

class CameraClickListener implements View.OnClickListener {

	final NewPostActivity activity;

	CameraClickListener(NewPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.imageBarShown = true;
		activity.imageBar.setVisibility(View.VISIBLE);
		if (activity.imageCount < 3) {
			activity.createdDate = new Date();
			// The millisecond stamp names the output file, e.g. 123456 gives image123456.jpg in
			// the external storage root, and it is kept on the activity as the only record of that
			// name.
			activity.imageFileStamp = activity.createdDate.getTime() + "";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "image"
							+ activity.imageFileStamp + ".jpg")));
			activity.startActivityForResult(intent, 0);
		}
	}
}
