/*
 * Groups one team sign-up: the leader as a User, the member list and the Team. Unlike User and
 * Team it is not Serializable, so it can't go whole into a Bundle as Serializable.
 */
package com.gardarel.qiecuo.model;

import java.util.List;

/**
 * A team's sign-up: its leader, members and team.
 */
public class SignupRecord {
	private User user;	//队长
	/**
	 * May be null; an empty list and null must both be handled.
	 */
	private List<User> memberList;
	private Team team;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public List<User> getMemberList() {
		return memberList;
	}
	public void setMemberList(List<User> memberList) {
		this.memberList = memberList;
	}
	public Team getTeam() {
		return team;
	}
	public void setTeam(Team team) {
		this.team = team;
	}
}
