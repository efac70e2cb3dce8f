/*
 * Plain bean with a String key and an int value, each with a getter and a setter and no checks.
 */
package com.gardarel.qiecuo.ui.activity;

/**
 * One schedule type of a quick race: key is its label, value its code.
 */
public class RaceMap {
	private String key;
	private int value;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}
