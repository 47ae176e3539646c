/*
 * Describes one menu entry of a forum header as strings, with an optional list of
 * CommunitySubMenuBean children in submenu; CommunityHeaderBean keeps a list of these. It only
 * stores and returns values, with no checks.
 */
package com.cyririo.template.modules;

import java.io.Serializable;
import java.util.List;

/**
 * 论坛菜单bean
 * 
 * 
 */
public class CommunityMenuBean implements Serializable {
	private String id;
	private String name;
	private String type;
	private String link;
	private String navihide;
	
	
	public String getNavihide() {
		return navihide;
	}

	public void setNavihide(String navihide) {
		this.navihide = navihide;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public List<CommunitySubMenuBean> getSubmenu() {
		return submenu;
	}

	public void setSubmenu(List<CommunitySubMenuBean> submenu) {
		this.submenu = submenu;
	}

	/**
	 * Null until setSubmenu is called, so readers must check for null before iterating.
	 */
	private List<CommunitySubMenuBean> submenu;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
	private String image;

	private String parent;

	@Override
	public String toString() {
		// Prints submenu through List.toString, so each child's own toString text is nested inside
		// this one; a null list prints as "null".
		return "CommunityMenuBean [id=" + id + ", name=" + name + ", type=" + type
				+ ", link=" + link +", navihide=" + navihide + ", image=" + image + ", parent="
				+ parent + ", submenu=" + submenu + "]";
	}

}
