/*
 * Holds one member: account ids, linked third-party uids, profile, the birth date in two forms,
 * hobbies in two forms, and the isNull placeholder flag. Serializable, so a User can go whole into
 * a Bundle. gender, height, weight and birthdate are primitives that read 0 when unset, while
 * year, month and day are boxed and stay null. Each kind must be checked its own way.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;
import java.util.List;

/**
 * A member as the server sends it (data.member of the login answer, user.find_by_id). The
 * signed-in one is kept in preferences. hobbyList is a JSON array string of Hobby; year, month and
 * day are the birth date parts set on the client. new User(true) is the "invite" placeholder of a
 * member grid.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String username;
	private String qiecuoId;
	private String mobile;
	/**
	 * uid and the three platform uids are separate fields, and nothing here keeps them consistent
	 * with one another.
	 */
	private String uid;	//第三方登录uid
	private String weixinUid;
	private String weiboUid;
	private String qqUid;
	private String nickname;
	private String avatar;
	/**
	 * An unset value reads 0, which is neither 1 nor 2.
	 */
	private int gender;	//1男 2女
	/**
	 * Reads 0 when unset. year, month and day are not derived from it here, so the two forms can
	 * disagree until the caller syncs them.
	 */
	private long birthdate;
	/**
	 * Boxed, so unboxing an unset part throws NullPointerException.
	 */
	private Integer year;
	private Integer month;
	private Integer day;
	private String identityCar;	//证件号码
	private String realName;
	private String area;
	private int height;
	private int weight;
	private String sign;
	/**
	 * A text form of the hobbies that must be parsed before use, kept beside hobbyIdList; nothing
	 * here keeps the two in step.
	 */
	private String hobbyList;
	private List<String> hobbyIdList;
	/**
	 * There is no setter: only the constructor sets it, and the no-arg constructor leaves it
	 * false.
	 */
	private boolean isNull;	//邀请占位

	public User() {
	}
	/**
	 * Only the flag is set and every other field is null or 0, so code that shows members must
	 * test isNull() before reading the rest.
	 */
	public User(boolean isNull) {
		this.isNull = isNull;
	}
	public boolean isNull() {
		return isNull;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getQiecuoId() {
		return qiecuoId;
	}
	public void setQiecuoId(String qiecuoId) {
		this.qiecuoId = qiecuoId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getWeixinUid() {
		return weixinUid;
	}
	public void setWeixinUid(String weixinUid) {
		this.weixinUid = weixinUid;
	}
	public String getWeiboUid() {
		return weiboUid;
	}
	public void setWeiboUid(String weiboUid) {
		this.weiboUid = weiboUid;
	}
	public String getQqUid() {
		return qqUid;
	}
	public void setQqUid(String qqUid) {
		this.qqUid = qqUid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public long getBirthdate() {
		return birthdate;
	}
	public void setBirthdate(long birthdate) {
		this.birthdate = birthdate;
	}
	public Integer getYear() {
		return year;
	}
	public void setYear(Integer year) {
		this.year = year;
	}
	public Integer getMonth() {
		return month;
	}
	public void setMonth(Integer month) {
		this.month = month;
	}
	public Integer getDay() {
		return day;
	}
	public void setDay(Integer day) {
		this.day = day;
	}
	public String getIdentityCar() {
		return identityCar;
	}
	public void setIdentityCar(String identityCar) {
		this.identityCar = identityCar;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getHobbyList() {
		return hobbyList;
	}
	public void setHobbyList(String hobbyList) {
		this.hobbyList = hobbyList;
	}
	public List<String> getHobbyIdList() {
		return hobbyIdList;
	}
	public void setHobbyIdList(List<String> hobbyIdList) {
		this.hobbyIdList = hobbyIdList;
	}
}
