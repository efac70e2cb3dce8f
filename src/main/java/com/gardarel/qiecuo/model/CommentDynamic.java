/*
 * Carries one comment of a feed post: the author's id, avatar and nickname, an optional replied-to
 * nickname, the text, a status and the time. All are plain fields with getters and setters.
 */
package com.gardarel.qiecuo.model;

/**
 * One comment of a feed post; postNickname is the replied-to user.
 */
public class CommentDynamic {
	private String id;
	private String userid;
	private String avatar;
	private String nickname;
	private String postNickname;	//被回复人昵称
	private String content;
	/**
	 * int, so an unset status reads 0; only 2 marks a deletion, and any other value counts as a
	 * live comment.
	 */
	private int status;	//2已删除
	/**
	 * Boxed, so a missing time stays null and must be checked before unboxing.
	 */
	private Long addtime;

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
	public String getPostNickname() {
		return postNickname;
	}
	public void setPostNickname(String postNickname) {
		this.postNickname = postNickname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Long getAddtime() {
		return addtime;
	}
	public void setAddtime(Long addtime) {
		this.addtime = addtime;
	}
}
