/*
 * Loads the thread picture for one ThreadListAdapter row. It shows a loading drawable on start, on
 * failure or for a null bitmap, and on success crops the bitmap into the holder's thread image
 * view. The fade-in list belongs to each listener, so its first-display check covers only URIs
 * this instance has seen.
 */
package com.cyririo.template.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.cyririo.escn.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Crops the loaded thread image to a strip at most two fifths as high as it is wide.
 */

class CropImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	/**
	 * Output goes to this holder's view, not to the view the loader passes in.
	 */
	private final ThreadListAdapter.ThreadViewHolder holder;
	final List<String> shownUris;
	final ThreadListAdapter owner;

	CropImageListener(ThreadListAdapter threadListAdapter,
			ThreadListAdapter.ThreadViewHolder holder) {
		this.owner = threadListAdapter;
		this.holder = holder;
		shownUris = Collections.synchronizedList(new LinkedList<String>());
	}

	@Override
	public void onLoadingStarted(String s, View v) {
		holder.threadImageView.setImageResource(R.drawable.iconloading_i);
	}

	@Override
	public void onLoadingFailed(String s, View v, FailReason reason) {
		holder.threadImageView.setImageResource(R.drawable.iconloading_i);
	}

	@Override
	public void onLoadingComplete(String imagerUri, View v, Bitmap bitmap) {
		int img_w;
		int img_h;
		int w, h;
		Bitmap croppedBitmap;
		if (bitmap != null) {
			ImageView imageView = (ImageView) v;
			boolean firstDisplay = !shownUris.contains(imagerUri);
			if (firstDisplay) {
				com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
				shownUris.add(imagerUri);
			}
			w = bitmap.getWidth();
			h = bitmap.getHeight();
			// Example: 500×400 gives a limit of 200, so img_h=200 and retY=(400-200)*2/5=80,
			// keeping rows 80 to 279; 500×150 is kept whole.
			if (h > w * 2 / 5) {
				img_w = w;
				img_h = w * 2 / 5;
			} else {
				img_w = w;
				img_h = h;
			}
			int retX, retY;
			// img_w always equals w, so retX is always 0 and the full width is kept.
			retX = w > img_w ? (w - img_w) * 2 / 5 : 0;
			retY = h > img_h ? (h - img_h) * 2 / 5 : 0;
			croppedBitmap = Bitmap.createBitmap(bitmap, retX, retY, w, img_h, null, false);
			holder.threadImageView.setImageBitmap(croppedBitmap);
		} else {
			holder.threadImageView.setImageResource(R.drawable.iconloading_i);
		}
	}

	@Override
	public void onLoadingCancelled(String s, View v) {
	}
}
