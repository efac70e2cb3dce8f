/*
 * Stores the current Race and RaceRound objects, plus a per-round "changed" flag, in preferences
 * through BerSharedPreferences. Round entries are keyed by a fixed prefix plus the round id. All
 * methods except isRaceRoundChange catch any exception, print it and carry on, so a failed read
 * returns null and a failed write stores nothing.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;

import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceRound;

/**
 * 比赛相关缓存
 * 
 */
public class RaceUtils {

	// 1 获取比赛对象
	public static Race getRace(Context context) {
		// Stays null if reading or casting the stored object throws.
		Race race = null;
		try {
			race = (Race) BerSharedPreferences.getInstance(context)
					.getObjectPreferences("race");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return race;
	}

	// 2 设置比赛对象
	public static void setRace(Context context, Race race) {

		try {
			BerSharedPreferences.getInstance(context).setObjectPreferences(
					"race", race);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	// 1 获取比赛轮次对象
	public static RaceRound getRaceRound(Context context, String id) {
		RaceRound raceRound = null;
		try {
			// The key is the prefix plus the id, so id "12" reads "race_round12", the key that
			// setRaceRound writes for a round whose getId() is "12".
			raceRound = (RaceRound) BerSharedPreferences.getInstance(context)
					.getObjectPreferences("race_round" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return raceRound;
	}

	// 2 设置比赛轮次对象
	public static void setRaceRound(Context context, RaceRound raceRound) {
		try {
			// A null raceRound throws here, before anything is written; the catch swallows it.
			LogUtils.s("setid---------------------->" + raceRound.getId());
			BerSharedPreferences.getInstance(context).setObjectPreferences(
					"race_round" + raceRound.getId(), raceRound);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 3 判断比赛轮次对象是否发生改变
	public static Boolean isRaceRoundChange(Context context, String raceRoundId) {
		// This call has no try/catch, so any exception from the preference read reaches the
		// caller.
		Boolean raceRoundChange = (Boolean) BerSharedPreferences.getInstance(
				context).getValue("race_round_CHANGE_ID" + raceRoundId,
				Boolean.class);
		return raceRoundChange;
	}

	// 4 设置比赛轮次对象是否发生改变
	public static void setRaceRoundChange(Context context, String raceRoundId,
			boolean change) {
		try {
			BerSharedPreferences.getInstance(context).putValue("race_round_CHANGE_ID" + raceRoundId,
					change);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
