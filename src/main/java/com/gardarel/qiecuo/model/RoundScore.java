/*
 * Holds one game of a round: its name and number, the two sides' totals, a confirmed flag, paired
 * give-up flags and the per-set detail. hasBothGiveup and hasBothGiveupLocal are separate fields,
 * so code that sends or reloads a score must set both itself.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;
import java.util.List;

/**
 * One game of a round: its total score and, per set, the detail. Scores use -1 for a give-up;
 * the *Local flag is the referee's unsent state.
 */
public class RoundScore implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Boxed, so unboxing a null round number throws NullPointerException.
	 */
	private Integer roundNum;
	/**
	 * A total of -1 is not a real score and must be handled before any arithmetic: adding score1
	 * -1 to a running sum of 5 gives 4, not a give-up. Both fields may also be null.
	 */
	private Integer score1;
	private Integer score2;
	/**
	 * Defaults to false until set.
	 */
	private boolean confirm;	//已确认
	private boolean hasBothGiveup;
	private boolean hasBothGiveupLocal;
	/**
	 * May be null or empty.
	 */
	private List<RoundScoreDetail> detail;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getRoundNum() {
		return roundNum;
	}
	public void setRoundNum(Integer roundNum) {
		this.roundNum = roundNum;
	}
	public Integer getScore1() {
		return score1;
	}
	public void setScore1(Integer score1) {
		this.score1 = score1;
	}
	public Integer getScore2() {
		return score2;
	}
	public void setScore2(Integer score2) {
		this.score2 = score2;
	}
	public boolean isConfirm() {
		return confirm;
	}
	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}
	public boolean isHasBothGiveup() {
		return hasBothGiveup;
	}
	public void setHasBothGiveup(boolean hasBothGiveup) {
		this.hasBothGiveup = hasBothGiveup;
	}
	public boolean isHasBothGiveupLocal() {
		return hasBothGiveupLocal;
	}
	public void setHasBothGiveupLocal(boolean hasBothGiveupLocal) {
		this.hasBothGiveupLocal = hasBothGiveupLocal;
	}
	public List<RoundScoreDetail> getDetail() {
		return detail;
	}
	public void setDetail(List<RoundScoreDetail> detail) {
		this.detail = detail;
	}
}
