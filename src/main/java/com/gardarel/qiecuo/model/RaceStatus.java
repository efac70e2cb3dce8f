/*
 * Holds one entry of a status filter list: the numeric status, its label and a selection flag.
 */
package com.gardarel.qiecuo.model;

/**
 * A sign-up status filter entry (0 all, 1 signing up, 2 going on, 3 ended).
 */
public class RaceStatus {
	/**
	 * An int, so an unset entry reads 0, which is the same code as "all".
	 */
	private int status;
	private String statusDesc;
	/**
	 * Defaults to false; keeping a single selection is left to the list's owner.
	 */
	private boolean isSelected;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
	public boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
