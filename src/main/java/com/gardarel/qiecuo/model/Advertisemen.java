/*
 * Holds one home banner item: its type, target, title and picture url, with plain getters and
 * setters.
 */
package com.gardarel.qiecuo.model;

/**
 * Home banner: ntype 1 opens the race whose id is curl, ntype 2 opens curl as a web page.
 */
public class Advertisemen {
	/**
	 * Kept as int, so an unset value reads 0, which is neither of the two types.
	 */
	private int ntype;	//1赛事 2网页
	/**
	 * Holds either a race id or a page url, depending on ntype.
	 */
	private String curl;
	private String title;
	private String picUrl;

	public int getNtype() {
		return ntype;
	}
	public void setNtype(int ntype) {
		this.ntype = ntype;
	}
	public String getCurl() {
		return curl;
	}
	public void setCurl(String curl) {
		this.curl = curl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
