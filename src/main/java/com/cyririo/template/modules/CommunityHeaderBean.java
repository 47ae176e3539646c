/*
 * Holds one forum section's header data as plain strings plus a menu tree: each CommunityMenuBean
 * in menu carries its own list of CommunitySubMenuBean, giving header, menu and submenu levels.
 * Every field starts null and is filled only through its setter, with no checks. Because this
 * class and both menu classes implement Serializable, a whole tree can be written out together,
 * provided the List placed in menu is serializable too.
 */
package com.cyririo.template.modules;

import java.io.Serializable;
import java.util.List;

/**
 * 论坛版块头部信息bean
 * 
 * 
 */
public class CommunityHeaderBean implements Serializable {

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFup() {
		return fup;
	}

	public void setFup(String fup) {
		this.fup = fup;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Counts such as threads, todayposts and yesterdayposts are stored as strings exactly as set,
	 * so callers that need numbers must parse them and handle null or non-numeric text.
	 */
	public String getThreads() {
		return threads;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	public String getTodayposts() {
		return todayposts;
	}

	public void setTodayposts(String todayposts) {
		this.todayposts = todayposts;
	}

	public String getYesterdayposts() {
		return yesterdayposts;
	}

	public void setYesterdayposts(String yesterdayposts) {
		this.yesterdayposts = yesterdayposts;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	private String fid;

	private String fup;

	private String type;

	private String title;

	private String threads;

	private String todayposts;

	private String yesterdayposts;

	private String icon;

	private String urls;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	private String imageurl;
	
	private List<CommunityMenuBean> menu;

	/**
	 * Returns the stored list itself, so changes made through the returned list show up in this
	 * bean.
	 */
	public List<CommunityMenuBean> getMenu() {
		return menu;
	}

	public void setMenu(List<CommunityMenuBean> menu) {
		this.menu = menu;
	}

	@Override
	public String toString() {
		// menu is printed through List.toString, which calls each CommunityMenuBean.toString and,
		// in turn, each submenu's, so the whole tree appears in one string.
		return "CommunityHeaderBean [fid=" + fid + ", fup=" + fup + ", type=" + type
				+ ", title=" + title + ", threads=" + threads
				+ ", todayposts=" + todayposts + ", yesterdayposts="
				+ yesterdayposts + ", icon=" + icon + ", urls=" + urls + ", imageurl="
				+ imageurl + ", menu=" + menu + "]";
	}

}
