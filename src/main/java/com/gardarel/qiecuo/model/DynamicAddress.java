/*
 * Holds a picked place: its display name, address text, city and coordinates. Serializable, so it
 * can go into a Bundle.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

/**
 * A place picked for a feed post: a located place, a nearby POI or a fixed notice row (name only).
 */
public class DynamicAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	private String city;
	/**
	 * Primitive doubles default to 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;

	/**
	 * Leaves the strings null and the coordinates at 0.0.
	 */
	public DynamicAddress() {
	}
	/**
	 * Sets only the name. The coordinates stay 0.0, which can't be told apart from a real place at
	 * 0,0, so a name-only row must be recognised by its other null fields.
	 */
	public DynamicAddress(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
