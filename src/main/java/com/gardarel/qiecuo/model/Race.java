/*
 * Holds one race: its codes and status, entry limits and counts, the sign-up and race time
 * windows, places, project type, and the viewer's own sign-up and team state. Nearly every field
 * is boxed, so anything the server omits stays null and must be checked before unboxing. position
 * is the only primitive besides the version id. Serializable, and addrs and type are Serializable
 * too, so a Race can go whole into a Bundle.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;
import java.util.List;

/**
 * A race with its limits, dates (ms), addresses and the viewer's sign-up state.
 * raceType 1 is individual, 2 team; isPublic 1 public, 2 invitation. position is set on the client.
 */
public class Race implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable for as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String pic;
	private String city;
	/**
	 * The code fields are Integer. Comparing one with an int literal unboxes it, so a null
	 * isPublic, raceType or raceMode throws NullPointerException; use equals or a null check
	 * first.
	 */
	private Integer isPublic;	//1公开赛 2邀请赛
	private Integer raceType;	//1个人赛 2团体赛
	private Integer raceMode;	//2简易赛 3正式赛
	/**
	 * The numeric phase and its display text arrive as separate fields, and nothing here keeps
	 * them in step.
	 */
	private Integer raceStatus;
	private String raceStatusDesc;
	/**
	 * Kept apart from raceStatus, so a paused flag can sit beside any phase value.
	 */
	private Integer status;	//2暂停
	/**
	 * Either limit may be null. After null checks, free places are the limit minus joinnum:
	 * peopleLimit 16 minus joinnum 12 leaves 4.
	 */
	private Integer joinnum;	//已报名数
	private Integer peopleLimit;	//人数限制
	private Integer teamLimit;	//队伍限制
	/**
	 * All five times are on the server clock, so windows can be judged against currentDate rather
	 * than the device clock. For example, currentDate 1500 with signStart 1000 and signEnd 2000
	 * falls inside the sign-up window.
	 */
	private Long currentDate;	//服务器当前时间
	private Long raceStart;
	private Long raceEnd;
	private Long signStart;
	private Long signEnd;
	/**
	 * May be null or empty, and may hold several places.
	 */
	private List<RaceAddress> addrs;
	private RaceType type;
	private Integer hasSignup;	//1已报名
	/**
	 * A Boolean, so if (getIsLeader()) throws NullPointerException when the field is null;
	 * Boolean.TRUE.equals avoids that.
	 */
	private Boolean isLeader;
	private String teamId;
	private String inviteCode;
	private Integer signupStatus;
	/**
	 * Spelled Deac in the field and its accessors. Renaming any of them changes the property name
	 * that name-based mapping sees.
	 */
	private String signupStatusDeac;
	private String refuseDesc;
	private Integer simpleRaceStatus;
	private Integer roundCount;	//授权场数
	/**
	 * Primitive, so it reads 0 until set, the same as the first position.
	 */
	private int position;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public Integer getIsPublic() {
		return isPublic;
	}
	public void setIsPublic(Integer isPublic) {
		this.isPublic = isPublic;
	}
	public Integer getRaceType() {
		return raceType;
	}
	public void setRaceType(Integer raceType) {
		this.raceType = raceType;
	}
	public Integer getRaceMode() {
		return raceMode;
	}
	public void setRaceMode(Integer raceMode) {
		this.raceMode = raceMode;
	}
	public Integer getRaceStatus() {
		return raceStatus;
	}
	public void setRaceStatus(Integer raceStatus) {
		this.raceStatus = raceStatus;
	}
	public String getRaceStatusDesc() {
		return raceStatusDesc;
	}
	public void setRaceStatusDesc(String raceStatusDesc) {
		this.raceStatusDesc = raceStatusDesc;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getJoinnum() {
		return joinnum;
	}
	public void setJoinnum(Integer joinnum) {
		this.joinnum = joinnum;
	}
	public Integer getPeopleLimit() {
		return peopleLimit;
	}
	public void setPeopleLimit(Integer peopleLimit) {
		this.peopleLimit = peopleLimit;
	}
	public Integer getTeamLimit() {
		return teamLimit;
	}
	public void setTeamLimit(Integer teamLimit) {
		this.teamLimit = teamLimit;
	}
	public Long getCurrentDate() {
		return currentDate;
	}
	public void setCurrentDate(Long currentDate) {
		this.currentDate = currentDate;
	}
	public Long getRaceStart() {
		return raceStart;
	}
	public void setRaceStart(Long raceStart) {
		this.raceStart = raceStart;
	}
	public Long getRaceEnd() {
		return raceEnd;
	}
	public void setRaceEnd(Long raceEnd) {
		this.raceEnd = raceEnd;
	}
	public Long getSignStart() {
		return signStart;
	}
	public void setSignStart(Long signStart) {
		this.signStart = signStart;
	}
	public Long getSignEnd() {
		return signEnd;
	}
	public void setSignEnd(Long signEnd) {
		this.signEnd = signEnd;
	}
	public List<RaceAddress> getAddrs() {
		return addrs;
	}
	public void setAddrs(List<RaceAddress> addrs) {
		this.addrs = addrs;
	}
	public RaceType getType() {
		return type;
	}
	public void setType(RaceType type) {
		this.type = type;
	}
	public Integer getHasSignup() {
		return hasSignup;
	}
	public void setHasSignup(Integer hasSignup) {
		this.hasSignup = hasSignup;
	}
	public Boolean getIsLeader() {
		return isLeader;
	}
	public void setIsLeader(Boolean isLeader) {
		this.isLeader = isLeader;
	}
	public String getTeamId() {
		return teamId;
	}
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	public String getInviteCode() {
		return inviteCode;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	public Integer getSignupStatus() {
		return signupStatus;
	}
	public void setSignupStatus(Integer signupStatus) {
		this.signupStatus = signupStatus;
	}
	public String getSignupStatusDeac() {
		return signupStatusDeac;
	}
	public void setSignupStatusDeac(String signupStatusDeac) {
		this.signupStatusDeac = signupStatusDeac;
	}
	public String getRefuseDesc() {
		return refuseDesc;
	}
	public void setRefuseDesc(String refuseDesc) {
		this.refuseDesc = refuseDesc;
	}
	public Integer getSimpleRaceStatus() {
		return simpleRaceStatus;
	}
	public void setSimpleRaceStatus(Integer simpleRaceStatus) {
		this.simpleRaceStatus = simpleRaceStatus;
	}
	public Integer getRoundCount() {
		return roundCount;
	}
	public void setRoundCount(Integer roundCount) {
		this.roundCount = roundCount;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
