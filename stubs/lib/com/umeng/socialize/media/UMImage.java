// Plain stand-in for the Umeng social library (com.umeng.socialize), which no package registry serves.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, given by a drawable resource.
 */
public class UMImage {
	public final int resId;

	public UMImage(Context context, int resId) {
		// Context is ignored here; Umeng's UMImage reads the resource through it.
		this.resId = resId;
	}
}
