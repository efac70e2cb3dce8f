/*
 * Collects what a share action needs: a title, two description lines, a link url, a picture as a
 * network path and a cached local path, and a status that picks per-platform wording.
 */
package com.gardarel.qiecuo.model;

/**
 * Content handed to the share dialog; status 3 (score) and 4 (notice) use the title on Weibo.
 */
public class Share {
	private String title;
	private String desc1;
	private String desc2;
	private String url;
	/**
	 * Either picture path may be null, and nothing here chooses between them.
	 */
	private String path;	//网络图片
	private String pathLocal;	//本地缓存图片
	/**
	 * An int, so an unset status reads 0, which is neither 3 nor 4.
	 */
	private int status;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc1() {
		return desc1;
	}
	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}
	public String getDesc2() {
		return desc2;
	}
	public void setDesc2(String desc2) {
		this.desc2 = desc2;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getPathLocal() {
		return pathLocal;
	}
	public void setPathLocal(String pathLocal) {
		this.pathLocal = pathLocal;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
