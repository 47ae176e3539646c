// Plain stand-in for the Umeng social library (com.umeng.socialize), which no package registry serves.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
	public static final String PLATFORM = "QZONE";

	@Override
	public String getPlatform() {
		return PLATFORM;
	}
}
