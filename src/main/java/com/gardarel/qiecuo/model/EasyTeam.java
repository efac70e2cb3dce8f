/*
 * Serializable bean for a team entry. It holds the member list and the ids tying the team to a
 * race, a schedule and a score entry, with limits and flags kept as strings. toString prints every
 * field, the members through the list's own toString.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;
import java.util.List;

public class EasyTeam implements Serializable {

	/**
	 * Explicit version id; changing it makes previously serialized EasyTeam data fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1804827159L;

	private List<User> members;
	private String id;	//组队ID，发起或分享组队后得到该ID
	/**
	 * Stored as a string, so it has to be parsed before any numeric comparison with the size of
	 * members.
	 */
	private String limitNum;	//该组队人数限制
	private String useCache;	//是否使用服务端缓存的组队信息，0：否（默认），1：是
	private String posId;	//比分ID
	private String raceId ;//赛事id
	private String type;	//类型（0：个人 1：十人团）
	private String name;	//团队名称
	private String scheduleId;  //赛程id
	private String up;
	private String addtime;
	
	public String getUp() {
		return up;
	}
	public void setUp(String up) {
		this.up = up;
	}
	public String getScheduleId() {
		return scheduleId;
	}
	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<User> getMembers() {
		return members;
	}

	public void setMembers(List<User> members) {
		this.members = members;
	}

	public String getUseCache() {
		return useCache;
	}

	public void setUseCache(String useCache) {
		this.useCache = useCache;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(String limitNum) {
		this.limitNum = limitNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRaceId() {
		return raceId;
	}

	public void setRaceId(String raceId) {
		this.raceId = raceId;
	}

	@Override
	public String toString() {
		// members is printed through List.toString, which calls each User's toString; a null list
		// prints as "null".
		return "EasyTeam [up = " + up
				+ ", scheduleId = " + scheduleId
				+ ", addtime = " + addtime
				+ ", posId = " + posId
				+ ", id = " + id
				+ ", members = " + members
				+ ", useCache = " + useCache
				+ ", type = " + type
				+ ", limitNum = " + limitNum
				+ ", name = " + name
				+ ", raceId = " + raceId
				+ "]";
	}
}
