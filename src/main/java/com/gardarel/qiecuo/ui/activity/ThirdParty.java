/*
 * Plain bean holding an int id, an int icon and a String name, each with a getter and a setter,
 * with no checks or defaults beyond Java's 0 and null.
 */
package com.gardarel.qiecuo.ui.activity;

/**
 * One third-party sign-in entry of the login grid: id (1 WeChat, 2 QQ, 3 Weibo), icon and name.
 */
public class ThirdParty {
	private int id;
	private int icon;
	private String name;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
