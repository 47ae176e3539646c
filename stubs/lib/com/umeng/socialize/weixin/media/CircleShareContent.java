// Plain stand-in for the Umeng social library (com.umeng.socialize), which no package registry serves.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
	public static final String PLATFORM = "WEIXIN_CIRCLE";

	@Override
	public String getPlatform() {
		return PLATFORM;
	}
}
