/*
 * Holds the id and title of one race, which is enough to label and link it. Serializable, so a
 * chosen race can go into a Bundle.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

/**
 * A race the user joined or follows, to link to a feed post.
 */
public class MyRace implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
