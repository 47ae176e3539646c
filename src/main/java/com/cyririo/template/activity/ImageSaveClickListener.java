/*
 * Starts downloading the image at pageIndex to save it, showing the loading dialog until
 * ImageDownloadResponseHandler finishes.
 */
package com.cyririo.template.activity;

import android.view.View;

import com.loopj.android.http.AsyncHttpClient;

class ImageSaveClickListener implements View.OnClickListener {
	final ImagePagerActivity activity;

	ImageSaveClickListener(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.loadingDialog.show();
		this.activity.label = this.activity.imageUrls.get(this.activity.pageIndex).replace("/", "").replace(":", "");
		AsyncHttpClient client = new AsyncHttpClient();
		String[] allowedTypes = new String[] { "application/pdf", "image/png", "image/jpeg" };
		client.get(this.activity.imageUrls.get(this.activity.pageIndex), new ImageDownloadResponseHandler(this, allowedTypes));
	}
}
