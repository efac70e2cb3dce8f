/*
 * Plain bean for one race comment: the author's username, the text, a reply string, the praised
 * flag and the add time. All fields start null and change only through the setters.
 */
package com.gardarel.qiecuo.model;

/**
 * A comment on a race.
 */
public class RaceComment {
	private String username;
	private String content;
	private String reply;
	private Boolean ispraise;	//是否点过赞
	private Long addtime;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	/**
	 * Boxed Boolean, so this returns null until setIspraise is called, and a caller that unboxes
	 * it must check for that first.
	 */
	public Boolean getIspraise() {
		return ispraise;
	}
	public void setIspraise(Boolean ispraise) {
		this.ispraise = ispraise;
	}
	public Long getAddtime() {
		return addtime;
	}
	public void setAddtime(Long addtime) {
		this.addtime = addtime;
	}
}
