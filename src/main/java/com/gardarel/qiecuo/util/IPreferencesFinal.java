/*
 * Four string key constants; the last two differ only by a suffix in a different case.
 */
package com.gardarel.qiecuo.util;

public class IPreferencesFinal {

    public static final String USER = "user";
    public static final String RACE = "race";
    public static final String RACE_ROUND = "race_round";//轮次信息
    public static final String RACE_ROUND_CHANGE_ID = "race_round_CHANGE_ID";//轮次变化的的id
}
