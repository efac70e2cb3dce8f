/*
 * Serializable pair of an int drawable and a playName string, both set only through setters and
 * null or 0 until then.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

public class ManageTeamInfo implements Serializable {
	private static final long serialVersionUID = -3923660446260757908L;
	
	private int drawable;
	private String playName;
	
	public int getDrawable() {
		return drawable;
	}
	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}
	public String getPlayName() {
		return playName;
	}
	public void setPlayName(String playName) {
		this.playName = playName;
	}

}
