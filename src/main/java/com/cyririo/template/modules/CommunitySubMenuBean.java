/*
 * Leaf of the header menu tree: it has the same string fields as CommunityMenuBean but no child
 * list, so nesting stops two levels below CommunityHeaderBean. Values are stored and returned
 * unchanged.
 */
package com.cyririo.template.modules;

import java.io.Serializable;

/**
 * 论坛子菜单bean
 * 
 * 
 */
public class CommunitySubMenuBean implements Serializable {

	private String id;

	private String name;

	private String type;

	private String link;

	/**
	 * navihide is a string, not a boolean, so any check on it has to compare text.
	 */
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
		// Nothing nested is printed here because this bean holds no list.
		return "CommunitySubMenuBean [id=" + id + ", name=" + name + ", type="
				+ type + ", link=" + link + ", navihide=" + navihide
				+ ", image=" + image + ", parent=" + parent + "]";
	}
}
