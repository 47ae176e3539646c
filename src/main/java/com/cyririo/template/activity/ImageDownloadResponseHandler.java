/*
 * Receives the bytes of an image being saved from ImagePagerActivity and writes them with
 * saveImage under the label set by ImageSaveClickListener. It toasts the save directory on success
 * and 保存失败! on a write or request failure.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

class ImageDownloadResponseHandler extends BinaryHttpResponseHandler {
	final ImageSaveClickListener owner;

	/**
	 * allowedTypes goes to BinaryHttpResponseHandler, which accepts only replies whose content
	 * type is in that list.
	 */
	ImageDownloadResponseHandler(ImageSaveClickListener owner, String[] allowedTypes) {
		super(allowedTypes);
		this.owner = owner;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
		Toast.makeText(this.owner.activity, "保存失败!", Toast.LENGTH_SHORT).show();
		if (this.owner.activity.loadingDialog.isShowing())
			this.owner.activity.loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		// A non-200 status or an empty body writes nothing and shows no toast, but still dismisses
		// the dialog below.
		if ((statusCode == 200) && (binaryData != null) && (binaryData.length > 0)) {
			if (this.owner.activity.saveImage(binaryData, this.owner.activity.label))
				Toast.makeText(this.owner.activity, "已保存到" + this.owner.activity.saveDir, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this.owner.activity, "保存失败!", Toast.LENGTH_SHORT).show();
		}
		if (this.owner.activity.loadingDialog.isShowing())
			this.owner.activity.loadingDialog.dismiss();
	}
}
