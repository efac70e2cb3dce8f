/*
 * Describes how one race is scheduled: the format code raceType, the match format code raceWay,
 * win, flat and lose values, counts and the current round, a MatchRound list, and the RaceRound
 * list that belongs to it. getRaceTypeDesc and getRaceWayDesc turn the two codes into Chinese
 * display labels and return an empty string for null or unlisted codes. Everything else is a plain
 * accessor.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;
import java.util.List;

public class RaceSchedule implements Serializable{
    private static final long serialVersionUID = 6745283888563189576L;
    private String id;
    private String raceId;
    private Integer raceType;    //赛制 1单循环赛  2双循环赛  3三循环赛  4淘汰赛
    private Integer raceWay;    //赛役  1一局定胜 2三局两胜 3五局三胜 4七局四胜 5九局五胜 6十一局六胜
    /**
     * win, flat and lose are stored exactly as set; nothing in this class computes or checks them.
     */
    private Integer win;
    private Integer flat;
    private Integer lose;
    private Integer number;
    private Integer curRound; //当前轮次
    private Integer remainTeamnum; //剩余人数
    private Integer lastTeamnum;
    /**
     * matchType is a primitive int, so it reads 0 until set, while the other numeric fields read
     * null.
     */
    private int matchType;
    private List<MatchRound> matchRoundSet;

    /**
     * These three strings are separate from the integer codes. Nothing here keeps them in step
     * with raceType or raceWay, and both desc methods read only the integers.
     */
    private String raceTypeKey;
    private String raceTypeValue;
    private String raceWayKey;
    private List<RaceRound> raceRounds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRaceId() {
        return raceId;
    }

    public void setRaceId(String raceId) {
        this.raceId = raceId;
    }

    public Integer getRaceType() {
        return raceType;
    }

    public void setRaceType(Integer raceType) {
        this.raceType = raceType;
    }

    public Integer getRaceWay() {
        return raceWay;
    }

    public void setRaceWay(Integer raceWay) {
        this.raceWay = raceWay;
    }

    public Integer getWin() {
        return win;
    }

    public void setWin(Integer win) {
        this.win = win;
    }

    public Integer getFlat() {
        return flat;
    }

    public void setFlat(Integer flat) {
        this.flat = flat;
    }

    public Integer getLose() {
        return lose;
    }

    public void setLose(Integer lose) {
        this.lose = lose;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Integer getCurRound() {
        return curRound;
    }

    public void setCurRound(Integer curRound) {
        this.curRound = curRound;
    }

    public Integer getRemainTeamnum() {
        return remainTeamnum;
    }

    public void setRemainTeamnum(Integer remainTeamnum) {
        this.remainTeamnum = remainTeamnum;
    }

    public Integer getLastTeamnum() {
        return lastTeamnum;
    }

    public void setLastTeamnum(Integer lastTeamnum) {
        this.lastTeamnum = lastTeamnum;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public List<MatchRound> getMatchRoundSet() {
        return matchRoundSet;
    }

    public void setMatchRoundSet(List<MatchRound> matchRoundSet) {
        this.matchRoundSet = matchRoundSet;
    }

    /**
     * Leaves out raceRounds and the three key strings, so this text does not itself print the
     * rounds. That keeps RaceRound.toString, which prints its schedule, from coming back to the
     * round.
     */
    @Override
    public String toString() {
        return "RaceSchedule [id=" + id + ", raceId=" + raceId + ", raceType=" + raceType + ", raceWay=" + raceWay + ", win="
                + win + ", flat=" + flat + ", lose=" + lose + ", number=" + number + ", curRound=" + curRound
                + ", remainTeamnum=" + remainTeamnum + ", lastTeamnum=" + lastTeamnum + ", matchType=" + matchType
                + ", matchRoundSet=" + matchRoundSet + "]";
    }
    
    /**
     * A null raceType is mapped to 0 before the switch, because switching on a null Integer
     * unboxes it and throws NullPointerException. 0 and any unlisted code fall to default.
     * Examples: 2 gives 双循环赛, while 5 or null gives "".
     */
    public String getRaceTypeDesc(){
        String desc = "";
        // 赛制 1单循环赛 2双循环赛 3 三循环赛 4淘汰赛
        switch (raceType != null ? raceType : 0) {
        case 1:  desc = "单循环赛";
                 // Each break stops fall-through. Without this one, code 1 would run on into case
                 // 2 and end as 双循环赛.
                 break;
        case 2:  desc = "双循环赛";
                 break;
        case 3:  desc = "三循环赛";
                 break;
        case 4:  desc = "淘汰赛";
                 break;
        default: desc = "";
        }
        return desc;
    }
    

    /**
     * Same null-to-0 guard for raceWay, so an unset or unlisted code gives "". Example: 3 gives
     * 五局三胜, 7 gives "".
     */
    public String getRaceWayDesc(){
        String desc = "";
        // 赛役 1一局定胜 2三局两胜 3五局三胜 4七局四胜 5九局五胜 6十一局六胜
        switch (raceWay != null ? raceWay : 0) {
        case 1:  desc = "一局定胜";
                 break;
        case 2:  desc = "三局两胜";
                 break;
        case 3:  desc = "五局三胜";
                 break;
        case 4:  desc = "七局四胜";
                 break;
        case 5:  desc = "九局五胜";
                 break;
        case 6:  desc = "十一局六胜";
                 break;
        default: desc = "";
        }
        return desc;
    }

    public List<RaceRound> getRaceRounds() {
        return raceRounds;
    }

    public void setRaceRounds(List<RaceRound> raceRounds) {
        this.raceRounds = raceRounds;
    }

    public String getRaceTypeKey() {
        return raceTypeKey;
    }

    public void setRaceTypeKey(String raceTypeKey) {
        this.raceTypeKey = raceTypeKey;
    }

    public String getRaceTypeValue() {
        return raceTypeValue;
    }

    public void setRaceTypeValue(String raceTypeValue) {
        this.raceTypeValue = raceTypeValue;
    }

    public String getRaceWayKey() {
        return raceWayKey;
    }

    public void setRaceWayKey(String raceWayKey) {
        this.raceWayKey = raceWayKey;
    }
    
    
    
}
