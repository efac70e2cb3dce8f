/*
 * Menu entries for the race home page grid. Each entry holds a title, a description, a drawable
 * resource ID, an already resolved text color and a numeric tag. The caller identifies an entry by
 * its tag rather than by its position. getRaceMenuList builds the fixed set of six entries from
 * app resources.
 */
package com.gardarel.qiecuo.model;

import android.content.Context;
import android.content.res.Resources;

import com.gardarel.qiecuo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页面的GridItem
 */
public class RaceMenuItem implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String title;
	private String desc;
	
	/**
	 * Holds a drawable resource ID such as R.drawable.ic_race_menu_rule, not the image itself.
	 */
	private int image;
	/**
	 * Holds a resolved color value from Resources.getColor, not a color resource ID.
	 */
	private int textColor;
	
	/** 标示符  1=赛事赛况，2=赛事规则，3=赛事须知，4=赛事战队，5=赛事互动，6=赛事战报 */
	private int tag;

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

	/** 赛事主页菜单 */
	public static List<RaceMenuItem> getRaceMenuList(Context context) {
		// A new list is built on each call, in tag order 1 to 6, so index i holds the entry with
		// tag i + 1; for example, index 3 is the join entry with tag 4.
		List<RaceMenuItem> list = new ArrayList<RaceMenuItem>();
		// The Context is needed only to resolve strings and colors; each title therefore follows
		// the device's locale at the time of the call.
		Resources resource = context.getResources();
		
		// Only the title, image, color and tag are set, so desc stays null on every entry this
		// method creates.
		RaceMenuItem menu1 = new RaceMenuItem();
		menu1.setTitle(resource.getString(R.string.race_menu_schedule));
		menu1.setImage(R.drawable.ic_race_menu_schedule);
		// Every entry gets the same common color; entries differ only in title, icon and tag.
		menu1.setTextColor(resource.getColor(R.color.common));
		menu1.setTag(1);
		list.add(menu1);
			
		RaceMenuItem menu2 = new RaceMenuItem();
		menu2.setTitle(resource.getString(R.string.race_menu_rule));
		menu2.setImage(R.drawable.ic_race_menu_rule);
		menu2.setTextColor(resource.getColor(R.color.common));
		menu2.setTag(2);
		list.add(menu2);
			
		RaceMenuItem menu3 = new RaceMenuItem();
		menu3.setTitle(resource.getString(R.string.race_menu_notice));
		menu3.setImage(R.drawable.ic_race_menu_notice);
		menu3.setTextColor(resource.getColor(R.color.common));
		menu3.setTag(3);
		list.add(menu3);
			
		RaceMenuItem menu4 = new RaceMenuItem();
		menu4.setTitle(resource.getString(R.string.race_menu_join));
		menu4.setImage(R.drawable.ic_race_menu_join);
		menu4.setTextColor(resource.getColor(R.color.common));
		menu4.setTag(4);
		list.add(menu4);
			
		RaceMenuItem menu5 = new RaceMenuItem();
		menu5.setTitle(resource.getString(R.string.race_menu_interact));
		menu5.setImage(R.drawable.ic_race_menu_interact);
		menu5.setTextColor(resource.getColor(R.color.common));
		menu5.setTag(5);
		list.add(menu5);
			
		RaceMenuItem menu6 = new RaceMenuItem();
		menu6.setTitle(resource.getString(R.string.race_menu_score));
		menu6.setImage(R.drawable.ic_race_menu_score);
		menu6.setTextColor(resource.getColor(R.color.common));
		menu6.setTag(6);
		list.add(menu6);
		
		// The caller owns the returned list and may change it without affecting later calls.
		return list;
	}
	
}
