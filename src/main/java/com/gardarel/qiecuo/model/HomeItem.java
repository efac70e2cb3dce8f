/*
 * Describes a home-screen tile: title, description, background drawable, text colour and a numeric
 * tag. getHomeItemList builds the fixed set of six tiles as a new list. Callers can tell the tiles
 * apart by tag.
 */
package com.gardarel.qiecuo.model;

import com.gardarel.qiecuo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set to 1 through 6, in the order getHomeItemList adds the tiles.
	 */
	private int   tag;  //item标签
	private String  title; //item标题 
	private String  desc;  //item描述
	private int   image;  //bg 图片
	/**
	 * Packed ARGB colour; for example 0xFF00B488 has alpha 0xFF, fully opaque.
	 */
	private int   textColor; //文字颜色
	
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	/**
	 * Builds a new ArrayList on each call, so a caller may change it without affecting later
	 * calls. The tiles follow tags 1 to 6: badminton, basketball, football, more events, a scoring
	 * tool and a match organizer. The drawables do not follow the tags: tag 1 uses home_item_03
	 * and tag 3 uses home_item_01.
	 */
	public static List<HomeItem> getHomeItemList(){
		List<HomeItem> itemList = new ArrayList<HomeItem>();
		HomeItem homeItem_01 = new HomeItem();
		homeItem_01.setTitle("羽毛球比赛");
		homeItem_01.setDesc("羽林高手 羽你同行");
		homeItem_01.setImage(R.drawable.home_item_03);
		homeItem_01.setTextColor(0xFF00B488);
		homeItem_01.setTag(1);
		itemList.add(homeItem_01);
		
		HomeItem homeItem_02 = new HomeItem();
		homeItem_02.setTitle("篮球比赛");
		// The \n breaks this description onto a second line.
		homeItem_02.setDesc("勇追梦想 打出名堂\n耐克2015篮球赛");
		homeItem_02.setImage(R.drawable.home_item_02);
		homeItem_02.setTextColor(0xFFFF9000);
		homeItem_02.setTag(2);
		itemList.add(homeItem_02);
		
		
		HomeItem homeItem_03 = new HomeItem();
		homeItem_03.setTitle("足球比赛");
		homeItem_03.setDesc("不曾忘记的足球梦");
		homeItem_03.setImage(R.drawable.home_item_01);
		homeItem_03.setTextColor(0xFF197700);
		homeItem_03.setTag(3);
		itemList.add(homeItem_03);
		
		HomeItem homeItem_04 = new HomeItem();
		homeItem_04.setTitle("更多赛事");
		homeItem_04.setDesc("这里还有更多精彩");
		homeItem_04.setImage(R.drawable.home_item_04);
		homeItem_04.setTextColor(0xFF363636);
		homeItem_04.setTag(4);
		itemList.add(homeItem_04);
		
		HomeItem homeItem_05 = new HomeItem();
		homeItem_05.setTitle("赛计");
		homeItem_05.setDesc("比赛计分工具");
		homeItem_05.setImage(R.drawable.home_item_05);
		homeItem_05.setTextColor(0xFFFF3600);
		homeItem_05.setTag(5);
		itemList.add(homeItem_05);
		
		HomeItem homeItem_06 = new HomeItem();
		homeItem_06.setTitle("发起比赛");
		homeItem_06.setDesc("赛事组织工具");
		homeItem_06.setImage(R.drawable.home_item_06);
		homeItem_06.setTextColor(0xFF9EB501);
		homeItem_06.setTag(6);
		itemList.add(homeItem_06);
		
		return itemList;
	}

}
