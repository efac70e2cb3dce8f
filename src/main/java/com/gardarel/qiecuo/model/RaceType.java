/*
 * Holds one race type with its id, name, code and a selection flag. Serializable, so it can travel
 * inside a Race.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

/**
 * A race type (project); code picks the scoring mode (1-6).
 */
public class RaceType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Boxed, so it is null when absent, and a switch on getCode() unboxes it and throws
	 * NullPointerException.
	 */
	private Integer code;
	/**
	 * Defaults to false; clearing the other entries' flags is left to the caller.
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
	public Integer getCode() {
		return code;
	}
	public void setCode(Integer code) {
		this.code = code;
	}
	public boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
