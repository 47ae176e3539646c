// Plain stand-in for the Umeng social library (com.umeng.socialize), which no package registry serves.
package com.umeng.socialize.media;

/**
 * What one platform shares. The setters keep the one-letter names the callers use: c(String) the
 * text, a(String) the title, b(String) the target url, a(UMImage) the image. The fields are left
 * readable.
 */
public abstract class BaseShareContent {
	public String text;
	public String title;
	public String targetUrl;
	public UMImage image;

	/** The platform this content is for. */
	public abstract String getPlatform();

	public void c(String text) {
		this.text = text;
	}

	public void a(String title) {
		this.title = title;
	}

	public void b(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void a(UMImage image) {
		this.image = image;
	}
}
