/*
 * Holds one knockout round row: its round number, the count of players left and a selection flag
 * for a picker.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

/**
 * One knockout round of a stage: rnNum is the round number sent to the server, num the
 * number of players left (the label "2n强"); the client uses negative nums for the more/less cell.
 */
public class EliminateRank implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so unboxing a null num or rnNum throws NullPointerException. Check before comparing;
	 * negative values are valid and mark the more/less cell.
	 */
	private Integer num;
	private Integer rnNum;
	/**
	 * Defaults to false. Nothing here limits how many rows are selected.
	 */
	private boolean selected;

	public Integer getNum() {
		return num;
	}
	public void setNum(Integer num) {
		this.num = num;
	}
	public Integer getRnNum() {
		return rnNum;
	}
	public void setRnNum(Integer rnNum) {
		this.rnNum = rnNum;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
