// Plain stand-in for the Umeng social library (com.umeng.socialize), which no package registry serves.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
	public static final String PLATFORM = "QQ";

	@Override
	public String getPlatform() {
		return PLATFORM;
	}
}
