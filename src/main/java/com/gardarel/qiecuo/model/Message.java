/*
 * A message record stored locally by the xUtils database layer in table tab_message, with each
 * annotated field mapped to the column of the same name. Callers classify a message through two
 * independent integer fields, type1 for its source category and type2 for the specific event, and
 * compare them with the matching constant groups below. The message template views read sendTime,
 * title, summary, url and content from this object to fill their layouts. All accessors store and
 * return values as given, with no validation or defaults.
 */
package com.gardarel.qiecuo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name="tab_message")
public class Message implements Serializable {
	/**
	 * Fixed so that Java-serialized instances stay readable; changing it makes previously
	 * serialized messages fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for the type1 field, giving the category the message belongs to.
	 */
	public static final int TYPE1_1 = 1;	//系统消息
	public static final int TYPE1_2 = 2;	//恋话
	public static final int TYPE1_3 = 3;	//约战
	public static final int TYPE1_4 = 4;	//赛事
	public static final int TYPE1_5 = 5;	//丽人
	public static final int TYPE1_6 = 6;	//闪拍
	
	/**
	 * Values for the type2 field; they restart at 1 and overlap the type1 numbers, so a value such
	 * as 3 only has meaning when checked against the field it came from.
	 */
	public static final int TYPE2_1 = 1;	//赛事审核不通过
	public static final int TYPE2_2 = 2;	//赛事取消报名
	public static final int TYPE2_3 = 3;	//软件版本升级
	public static final int TYPE2_4 = 4;	//普通消息
	public static final int TYPE2_5 = 5;	//恭喜，赛事审核通过
	public static final int TYPE2_6 = 6;	//赛事报名成功
	public static final int TYPE2_7 = 7;	//赛事视频通过审核
	/**
	 * The template views hide their detail link when the type passed to them equals TYPE2_8 or
	 * TYPE2_9.
	 */
	public static final int TYPE2_8 = 8;	//赛事结束
	public static final int TYPE2_9 = 9;	//赛事战报审核不通过
	public static final int TYPE2_10 = 10;	//赛事战报审核通过
	public static final int TYPE2_11 = 11;	//赛事已满员
	public static final int TYPE2_12 = 12;	//赛事随机组团，恭喜您已加入某一组(并汇报所在组名)
	public static final int TYPE2_13 = 13;	//应援提醒(当有用户在您发布的约战活动进行应援时，向发布者发送该消息，附应援的具体数目)
	public static final int TYPE2_14 = 14;	//赠送应援提醒(当用户a向其粉丝赠送应援时，需要向该粉丝推送一条消息，告知被赠送活动的相关信息)
	/**
	 * Operation types saying whether opening the message jumps to a local screen or to a web (H5)
	 * link.
	 */
	public static final int OPR_TYPE_1 = 1;	//调转本地资源
	public static final int OPR_TYPE_2 = 2;	//调转网络链接(h5)
	
	public static final int TYPE_1 = 1;		// 约战type默认=1
	public static final int TYPE_2 = 2;		// 活动type默认=2
	public static final int TYPE_NO = -1;	// 不拒收类型
	
	/**
	 * Local primary key of the row, separate from mid, which holds the message's own string ID.
	 */
	@Id(column = "id")
    private int id; 
	@Column(column = "mid")
	private String mid;
	@Column(column = "unReadNum")
	private int unReadNum;
	/**
	 * Boxed Long, so it can be null when the value was never set; the templates format it with
	 * DateUtils.getSessionTime.
	 */
	@Column(column = "sendTime")
	private Long sendTime;
	@Column(column = "endTime")
	private Long endTime;
	@Column(column = "title")
	private String title;
	@Column(column = "summary")
	private String summary;
	/**
	 * JSON text whose shape depends on the message type; MsgTemplate3 parses it as a RaceRound.
	 */
	@Column(column = "content")
	private String content;
	@Column(column = "currentType")
	private int currentType;
	@Column(column = "custom")
	private String custom;
	@Column(column = "type1")
	private int type1;
	@Column(column = "type2")
	private int type2;
	@Column(column = "businessId")
	private String businessId;
	@Column(column = "senderType")
	private int senderType;
	/**
	 * Deletion is a 1/0 flag on the row, as the getter's comment states, rather than removal of
	 * the row.
	 */
	@Column(column = "isDeleted")
	private int isDeleted;
	/** 网络图片url */
	@Column(column = "url")
	private String url;
	/** 接收消息的惟一标识(crpId) */
	@Column(column = "receiver")
	private String receiver;
	/** 设备的标识 */
	@Column(column = "deviceId")
	private String deviceId;

	@Override
	public String toString() {
		// Lists every persisted field except custom.
		return "Message [id=" + id + ", mid=" + mid + ", unReadNum=" + unReadNum + ", sendTime=" + sendTime
				+ ", endTime=" + endTime + ", title=" + title + ", summary=" + summary + ", content=" + content
				+ ", currentType=" + currentType + ", type1=" + type1 + ", type2=" + type2 + ", businessId="
				+ businessId + ", senderType=" + senderType + ", isDeleted=" + isDeleted + ", url=" + url
				+ ", receiver=" + receiver + ", deviceId=" + deviceId + "]";
	}
	/** 用户可编辑的附加参数 */
	public String getCustom() {
		return custom;
	}
	public void setCustom(String custom) {
		this.custom = custom;
	}
	
	public int getCurrentType() {
		return currentType;
	}
	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}
	
	/**
	 * 消息标示符
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 消息主键ID
	 */
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	
	/**
	 消息未读数
	 */
	public int getUnReadNum() {
		return unReadNum;
	}
	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}
	
	/**
	 * 消息发送时间
	 */
	public Long getSendTime() {
		return sendTime;
	}
	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}
	
	/**
	 消息过期时间
	 */
	public Long getEndTime() {
		return endTime;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	
	/**
	 消息标题
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 消息摘要
	 */
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	/**
	 JSON字符串，消息正文内容
	 */
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public int getType1() {
		return type1;
	}
	public void setType1(int type1) {
		this.type1 = type1;
	}
	
	/**
	 消息分类
	 */
	public int getType2() {
		return type2;
	}
	public void setType2(int type2) {
		this.type2 = type2;
	}
	
	/**
	 对应业务的ID
	 */
	public String getBusinessId() {
		return businessId;
	}
	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}
	
	public int getSenderType() {
		return senderType;
	}
	public void setSenderType(int senderType) {
		this.senderType = senderType;
	}
	
	/**
	 消息是否删除：1：删除，0：未删除
	 */
	public int getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}
	/**
	 消息图片URL
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	        接收消息的惟一标识
	 */
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	/**
	        设备的标识
	 */
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
}
