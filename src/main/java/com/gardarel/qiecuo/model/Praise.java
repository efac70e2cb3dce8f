/*
 * Holds the id and status of one like record. status is an int, so an unset value reads 0, which
 * is neither 3 nor 4.
 */
package com.gardarel.qiecuo.model;

/**
 * The viewer's like record of a post (status 3 liked, 4 cancelled).
 */
public class Praise {
	private String id;
	private int status;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
