/*
 * Holds one string value, null until set, so readers must check it before loading an image.
 */
package com.gardarel.qiecuo.model;

/**
 * A dictionary entry; value is the splash image path.
 */
public class Splash {
	private String value;

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
