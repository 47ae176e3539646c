// Plain stand-in for the Umeng social library (com.umeng.socialize), which no package registry serves.
package com.umeng.socialize.media;

/**
 * What one platform shares: text, title, target url and image, kept readable in the fields.
 */
public abstract class BaseShareContent {
	public String text;
	public String title;
	public String targetUrl;
	public UMImage image;

	/** The platform this content is for. */
	public abstract String getPlatform();

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}
}
