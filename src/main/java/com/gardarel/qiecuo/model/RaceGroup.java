/*
 * Holds a stage group's id, its name and a selection flag set on the client. Serializable.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

/**
 * A group of a stage; isSelected marks the chosen one in the group grid.
 */
public class RaceGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Defaults to false. Nothing here keeps only one group selected, so the grid's owner must
	 * clear the others itself.
	 */
	private boolean isSelected;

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
	public boolean isSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
