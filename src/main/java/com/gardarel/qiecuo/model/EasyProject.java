/*
 * Holds one project choice for a quick race: id, name, icon and the custom flag. Serializable, so
 * it can go into a Bundle.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

/**
 * Project of a quick race; custom marks the local "自定义" row.
 */
public class EasyProject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String icon;
	/**
	 * Defaults to false, so only objects marked on purpose carry true. The other fields of such a
	 * row may stay null.
	 */
	private boolean custom;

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
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public boolean isCustom() {
		return custom;
	}
	public void setCustom(boolean custom) {
		this.custom = custom;
	}
}
