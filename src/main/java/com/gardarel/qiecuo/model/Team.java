/*
 * Holds one team: its id, name, logo, the leader's user id, and its filled and total sizes.
 * Serializable.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

/**
 * A team of a race.
 */
public class Team implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String logo;
	/**
	 * An id string, not a User: compare it with a User's id to test whether that user leads the
	 * team.
	 */
	private String leader;	//队长userid
	/**
	 * Both are Integer. After null checks, free places are limitNum minus memberNum: 5 minus 3
	 * leaves 2.
	 */
	private Integer memberNum;	//已报名人数
	private Integer limitNum;	//总人数

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLeader() {
		return leader;
	}
	public void setLeader(String leader) {
		this.leader = leader;
	}
	public Integer getMemberNum() {
		return memberNum;
	}
	public void setMemberNum(Integer memberNum) {
		this.memberNum = memberNum;
	}
	public Integer getLimitNum() {
		return limitNum;
	}
	public void setLimitNum(Integer limitNum) {
		this.limitNum = limitNum;
	}
}
