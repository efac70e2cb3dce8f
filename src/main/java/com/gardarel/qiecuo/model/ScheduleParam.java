/*
 * Holds one name/value pair. Both are strings, so numeric rule values arrive as text and must be
 * parsed by whoever reads them.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

/**
 * A name/value row of a schedule stage's rules.
 */
public class ScheduleParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
