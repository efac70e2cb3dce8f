/*
 * Holds one race place split into province, city, area and street address. Any part may be null,
 * so code that joins them for display should skip null parts rather than print "null".
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

/**
 * One place of a race.
 */
public class RaceAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	private String province;
	private String city;
	private String area;
	private String address;

	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
