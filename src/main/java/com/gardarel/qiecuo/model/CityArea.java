/*
 * Maps a city or district row to the tab_city_area table through xUtils annotations, with id as
 * the primary key. The annotated fields map to the named columns. sortLetters and isSelected carry
 * list state for index and filter screens.
 */
package com.gardarel.qiecuo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * City or district from /race.findRaceArea, kept in the local database keyed by the
 * server's id. sortLetters and isSelected are set on the client for the city index and filters.
 */
@Table(name = "tab_city_area")
public class CityArea {
	/**
	 * The key is a String set by whoever fills the object, not a generated number; saving two
	 * objects with the same id collides on the key.
	 */
	@Id(column = "id")
	private String id;
	@Column(column = "name")
	private String name;
	@Column(column = "parentId")
	private String parentId;
	/**
	 * A String, so a hot city is matched by comparing text such as "1", not a number; null matches
	 * nothing.
	 */
	@Column(column = "isHot")
	private String isHot;	//1热门城市
	private String sortLetters;	//拼音首字母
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
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getIsHot() {
		return isHot;
	}
	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	/**
	 * The getter is named getIsSelected, so bean-style tools see the property as isSelected.
	 */
	public boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
