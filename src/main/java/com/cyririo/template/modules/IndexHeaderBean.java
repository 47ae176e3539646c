/*
 * Holds one home page header item, with its display order, title, url and picture, as strings with
 * accessors and a toString for logging.
 */
package com.cyririo.template.modules;

import java.io.Serializable;

/**
 * 首页头部条目bean
 * 
 * 
 */
public class IndexHeaderBean implements Serializable {

	public String getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Kept as a String, so sorting items by it compares text and puts "10" before "9"; parse it to
	 * a number to get numeric order.
	 */
	private String displayorder;

	private String title;

	private String url;

	private String pic;

	@Override
	public String toString() {
		return "IndexHeaderBean [displayorder=" + displayorder + ", title="
				+ title + ", url=" + url + ", pic=" + pic + "]";
	}

}
