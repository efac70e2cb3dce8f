/*
 * Holds one race notice: its ids, title, body, image, publisher and publish time, all as plain
 * fields.
 */
package com.gardarel.qiecuo.model;

/**
 * A notice of a race.
 */
public class RaceNotice {
	private String id;
	/**
	 * Ties the notice to its race by id only; no Race object is held here.
	 */
	private String raceId;
	private String title;
	private String content;
	/**
	 * May be null, and nothing here checks it before an image is loaded.
	 */
	private String image;
	private String publishUser;
	/**
	 * Boxed, so it stays null until set, and unboxing a missing time throws NullPointerException.
	 */
	private Long publishTime;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRaceId() {
		return raceId;
	}
	public void setRaceId(String raceId) {
		this.raceId = raceId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getPublishUser() {
		return publishUser;
	}
	public void setPublishUser(String publishUser) {
		this.publishUser = publishUser;
	}
	public Long getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(Long publishTime) {
		this.publishTime = publishTime;
	}
}
