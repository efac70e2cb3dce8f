/*
 * Maps a birth month and day to one of twelve zodiac signs. Each sign carries a name, a drawable
 * logo, a sports-themed line, the label "爱动指数" and an activity level from 1 to 5. The twelve
 * ranges are tested by separate if blocks, and a match fills one new object. The ranges do not
 * overlap, so at most one block writes.
 */
package com.gardarel.qiecuo.model;

import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.qiecuo.R;

import java.io.Serializable;

public class Constellation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int logo;
	private String desc;
	private String action;
	private float level;
	
	
	/**
	 * month is 1-based, so January is 1. Example: month 3, day 21 fails the Pisces test (day <=
	 * 20) and matches Aries, giving level 5.
	 */
	public static Constellation getConstellation(int month, int day){
		LogUtils.s("Constellation-----------> month : " + month + ", day : " + day);
		

		Constellation constellation = new Constellation();
		// For any month from 1 to 12, every day value matches exactly one block, even an
		// impossible day such as 0 or 40. Each month is split at a single day by the >= and <=
		// tests.
		if((month == 1 && day >= 20) || (month == 2 && day <= 18)){
			constellation.setName("水瓶座");
			constellation.setLogo(R.drawable.constellation_01);
			constellation.setDesc("趣味运动会，请带上我");
			constellation.setAction("爱动指数");
			constellation.setLevel(2);
		}
		if((month == 2 && day >= 19) || (month == 3 && day <= 20)){
			constellation.setName("双鱼座");
			constellation.setLogo(R.drawable.constellation_02);
			constellation.setDesc("如果球场旁边突然放烟花就好");
			constellation.setAction("爱动指数");
			constellation.setLevel(2);
		}
		if((month == 3 && day >= 21) || (month == 4 && day <= 19)){
			constellation.setName("白羊座");
			constellation.setLogo(R.drawable.constellation_03);
			constellation.setDesc("喜欢挑战，喜欢刺激，来吧！我们干一场");
			constellation.setAction("爱动指数");
			constellation.setLevel(5);
		}
		if((month == 4 && day >= 20) || (month == 5 && day <= 20)){
			constellation.setName("金牛座");
			constellation.setLogo(R.drawable.constellation_04);
			constellation.setDesc("没有人比我更有耐力，不信？等着瞧");
			constellation.setAction("爱动指数");
			constellation.setLevel(2);
		}
		if((month == 5 && day >= 21) || (month == 6 && day <= 21)){
			constellation.setName("双子座");
			constellation.setLogo(R.drawable.constellation_05);
			constellation.setDesc("来，速度，速度看谁反应更快");
			constellation.setAction("爱动指数");
			constellation.setLevel(2);
		}
		if((month == 6 && day >= 22) || (month == 7 && day <= 22)){
			constellation.setName("巨蟹座");
			constellation.setLogo(R.drawable.constellation_06);
			constellation.setDesc("走路对于我来说也是一种运动");
			constellation.setAction("爱动指数");
			constellation.setLevel(1);
		}
		if((month == 7 && day >= 23) || (month == 8 && day <= 22)){
			constellation.setName("狮子座");
			constellation.setLogo(R.drawable.constellation_07);
			constellation.setDesc("今天只有一个赢家，那就是我");
			constellation.setAction("爱动指数");
			constellation.setLevel(4);
		}
		if((month == 8 && day >= 23) || (month == 9 && day <= 22)){
			constellation.setName("处女座");
			constellation.setLogo(R.drawable.constellation_08);
			constellation.setDesc("运动可以让我保持完美的体型");
			constellation.setAction("爱动指数");
			constellation.setLevel(2);
		}
		if((month == 9 && day >= 23) || (month == 10 && day <= 22)){
			constellation.setName("天秤座");
			constellation.setLogo(R.drawable.constellation_09);
			constellation.setDesc("和朋友一起运动，是件快乐的事");
			constellation.setAction("爱动指数");
			constellation.setLevel(4);
		}
		if((month == 10 && day >= 23) || (month == 11 && day <= 21)){
			constellation.setName("天蝎座");
			constellation.setLogo(R.drawable.constellation_10);
			constellation.setDesc("要赢，就要讲策略，除了四肢发达，还要头脑清晰");
			constellation.setAction("爱动指数");
			constellation.setLevel(3);
		}
		if((month == 11 && day >= 22) || (month == 12 && day <= 21)){
			constellation.setName("射手座");
			constellation.setLogo(R.drawable.constellation_11);
			constellation.setDesc("运动？环游世界算运动吗？");
			constellation.setAction("爱动指数");
			constellation.setLevel(4);
		}
		// Capricorn spans the year end, so it is the one sign tested on both month 12 and month 1.
		// For example, month 1, day 19 lands here.
		if((month == 12 && day >= 22) || (month == 1 && day <= 19)){
			constellation.setName("摩羯座");
			constellation.setLogo(R.drawable.constellation_12);
			constellation.setDesc("运动就是锻炼身体，我需要一套完整的训练计划");
			constellation.setAction("爱动指数");
			constellation.setLevel(2);
		}
		
		// For a month outside 1 to 12, no block matches: name, desc and action stay null, and logo
		// and level stay 0.
		return constellation;
	}

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = level;
	}

	public int getLogo() {
		return logo;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	
	
}
