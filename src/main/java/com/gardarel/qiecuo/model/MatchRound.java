/*
 * Holds one schedule stage's name and its game count. Serializable.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

/**
 * One stage of a schedule: its name and the number of games (1, 3, 5 ...).
 */
public class MatchRound implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Boxed, so unboxing a null round throws NullPointerException.
	 */
	private Integer round;	//局数

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getRound() {
		return round;
	}
	public void setRound(Integer round) {
		this.round = round;
	}
}
