/*
 * Holds a user's third-party sign-in profile as a serializable bean and maps the stored channel
 * name to the app's own channel codes. The channel is compared against the QQ, SinaWeibo and
 * Wechat platform NAME constants, so only those exact strings are recognized. Any other value,
 * null included, falls through to "" or 0. Gender is stored as the raw string and turned into a
 * number only when read.
 */
package com.gardarel.qiecuo.model;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.Serializable;

public class AuthorizeInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String uid;	//用户id
	private String username;//用户昵称
	private String avatar;//用户头像
	private long expiresTime;//过期时间
	private String gender;//性别
	private String channel;//来源
	private boolean isBindMobile; //手机号是否绑定
	private String mobile;
	private String avatarLocal;
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isBindMobile() {
		return isBindMobile;
	}

	public void setBindMobile(boolean isBindMobile) {
		this.isBindMobile = isBindMobile;
	}

	public String getAvatarLocal() {
		return avatarLocal;
	}

	public void setAvatarLocal(String avatarLocal) {
		this.avatarLocal = avatarLocal;
	}

	public static final int AUTHORIZE_WX = 1;//微信
	public static final int AUTHORIZE_SINA = 2;//新浪
	public static final int AUTHORIZE_QQ = 3;//腾讯
	
	/**
	 * Gives "qq", "weibo" or "weixin" for a recognized channel, else "". Each test calls equals on
	 * the constant, so a null channel returns "" without throwing.
	 */
	public String getChannelQiecuo(){
		return QQ.NAME.equals(channel) ? "qq" : SinaWeibo.NAME.equals(channel) ?"weibo" : Wechat.NAME.equals(channel)  ? "weixin" : "";
	}
	
	/**
	 * Same checks as getChannelQiecuo, but returns AUTHORIZE_QQ (3), AUTHORIZE_SINA (2) or
	 * AUTHORIZE_WX (1), and 0 when nothing matches.
	 */
	public int getChannelInt(){
		return QQ.NAME.equals(channel) ? AUTHORIZE_QQ : SinaWeibo.NAME.equals(channel) ? AUTHORIZE_SINA : Wechat.NAME.equals(channel)  ? AUTHORIZE_WX : 0;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
	
	/**
	 * Only "f" gives 2. "m", null and any other string all give 1, so an unknown gender reads the
	 * same as "m".
	 */
	public int getGender() {
		return "m".equals(gender) ? 1 : "f".equals(gender) ? 2 : 1;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	@Override
	public String toString() {
		// Leaves out isBindMobile, mobile and avatarLocal.
		return "AuthorizeInfo [uid=" + uid + ", username=" + username
				+ ", avatar=" + avatar + ", expiresTime=" + expiresTime
				+ ", gender=" + gender + ", channel=" + channel + "]";
	}
	
	
}
