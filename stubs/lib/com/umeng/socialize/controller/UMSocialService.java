// Plain stand-in for the Umeng social library (com.umeng.socialize), which no package registry serves.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Share service: setShareMedia sets what a platform shares, openShare opens the share board. The
 * board is not drawn; the last content set per platform and the board openings are kept for
 * reading.
 */
public class UMSocialService {
	public final Map<String, BaseShareContent> sharedContent = new HashMap<String, BaseShareContent>();
	public int boardOpenCount;

	public void setShareMedia(BaseShareContent content) {
		sharedContent.put(content.getPlatform(), content);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		boardOpenCount++;
	}
}
