/*
 * Holds the fields read from an app QR code; which of values, raceid and racename carry data
 * depends on code. from and code are compared as strings, so "001" and "1" differ.
 */
package com.gardarel.qiecuo.model;

/**
 * The payload of an app QR code: from "qiecuo", code "001" (referee authorization, values the
 * auth code) or "002" (join a quick race raceid/racename).
 */
public class Scanner {
	private String from;
	private String code;
	/**
	 * Only meaningful for one code; for the other it may be null.
	 */
	private String values;
	private String raceid;
	private String racename;

	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getValues() {
		return values;
	}
	public void setValues(String values) {
		this.values = values;
	}
	public String getRaceid() {
		return raceid;
	}
	public void setRaceid(String raceid) {
		this.raceid = raceid;
	}
	public String getRacename() {
		return racename;
	}
	public void setRacename(String racename) {
		this.racename = racename;
	}
}
