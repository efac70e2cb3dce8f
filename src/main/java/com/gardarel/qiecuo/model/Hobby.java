/*
 * Holds one sports hobby with its normal and checked icons and the check flag. Serializable, so a
 * list of hobbies can go into a Bundle.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

/**
 * A sports hobby; check marks the ones the user picked.
 */
public class Hobby implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String pic;
	private String picChecked;	//选中时的图标
	/**
	 * Defaults to false, so a freshly built hobby shows as not picked until the flag is set.
	 * Nothing here limits how many are checked.
	 */
	private boolean check;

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
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPicChecked() {
		return picChecked;
	}
	public void setPicChecked(String picChecked) {
		this.picChecked = picChecked;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
