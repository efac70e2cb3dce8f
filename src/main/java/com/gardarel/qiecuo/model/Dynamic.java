/*
 * Holds one feed post, either as received from the server or as a post still being sent from this
 * device. Beside the content it keeps counters, the viewer's like state and an optional linked
 * race. isZan turns objStatus into the liked flag. Serializable, so a Dynamic can go whole into a
 * Bundle.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One feed post. picLocal holds the local paths of a post still being sent (local true);
 * pic holds the uploaded picture paths. address is empty or [name, longitude, latitude].
 */
public class Dynamic implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable for as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String userid;
	private String avatar;
	private String nickname;
	private String content;
	/**
	 * Positions are fixed, so readers must check for null and for size 3 before reading index 1 or
	 * 2.
	 */
	private ArrayList<String> address;
	/**
	 * Boxed, so it stays null until set.
	 */
	private Long addtime;
	private int commentNum;
	private int likeNum;
	/**
	 * An unset value reads 0, which is neither liked nor cancelled, and isZan returns false for
	 * it.
	 */
	private int objStatus;	//3已点赞 4取消点赞
	private ArrayList<String> pic;
	/**
	 * Nothing here keeps pic and picLocal in step, and either may be null.
	 */
	private ArrayList<String> picLocal;
	private String raceId;
	private String title;	//赛事名
	/**
	 * Defaults to false, so an object filled from server data counts as sent unless the flag is
	 * set.
	 */
	private boolean local;	//本地未发送的动态

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public ArrayList<String> getAddress() {
		return address;
	}
	public void setAddress(ArrayList<String> address) {
		this.address = address;
	}
	public Long getAddtime() {
		return addtime;
	}
	public void setAddtime(Long addtime) {
		this.addtime = addtime;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public int getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}
	public int getObjStatus() {
		return objStatus;
	}
	public void setObjStatus(int objStatus) {
		this.objStatus = objStatus;
	}
	public ArrayList<String> getPic() {
		return pic;
	}
	public void setPic(ArrayList<String> pic) {
		this.pic = pic;
	}
	public ArrayList<String> getPicLocal() {
		return picLocal;
	}
	public void setPicLocal(ArrayList<String> picLocal) {
		this.picLocal = picLocal;
	}
	public String getRaceId() {
		return raceId;
	}
	public void setRaceId(String raceId) {
		this.raceId = raceId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isLocal() {
		return local;
	}
	public void setLocal(boolean local) {
		this.local = local;
	}
	/** Liked by the viewer: objStatus 3 (a like), as the praise calls set it. */
	public boolean isZan() {
		// Only 3 counts: objStatus 4 after a cancel, or an unset 0, both give false.
		return objStatus == 3;
	}
}
