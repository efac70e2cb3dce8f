/*
 * Maps a feed message to the tab_msg_feed table through xUtils annotations, one named column per
 * field, with id as the primary key. It is also Serializable, so a row read from the table can go
 * into a Bundle.
 */
package com.gardarel.qiecuo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A feed message kept in the local database (status '1' unread, '2' read).
 */
@Table(name = "tab_msg_feed")
public class MsgFeed implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private int id;
	@Column(column = "avatar")
	private String avatar;
	@Column(column = "nickname")
	private String nickname;
	@Column(column = "content")
	private String content;
	/**
	 * Plain text columns: anything richer than one string has to be packed into this text and
	 * unpacked again by the reader.
	 */
	@Column(column = "pic")
	private String pic;
	@Column(column = "comment")
	private String comment;
	/**
	 * Boxed, so a row saved without a time reads back as null.
	 */
	@Column(column = "addtime")
	private Long addtime;
	/**
	 * A String column, so unread and read checks compare text such as "1" and "2", not numbers. A
	 * null status matches neither state, and code counting unread rows must allow for that.
	 */
	@Column(column = "status")
	private String status;	//1未读 2已读

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public Long getAddtime() {
		return addtime;
	}
	public void setAddtime(Long addtime) {
		this.addtime = addtime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
