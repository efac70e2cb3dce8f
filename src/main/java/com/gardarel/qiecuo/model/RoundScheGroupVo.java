/*
 * Carries in one serializable object what a scheduling step works on: a race round id, a
 * RaceSchedule, and lists of RaceGroup, ScheduleParam and EliminateRank entries. It has no logic.
 * Every field starts null, and the setters store the given references, so lists passed in stay
 * shared with the caller.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 赛程管理 排赛时使用的vo
 */
public class RoundScheGroupVo implements Serializable {

    /**
     * Reading a serialized instance back fails with InvalidClassException if the number stored in
     * the stream differs from this one.
     */
    private static final long serialVersionUID = 4183192505304161417L;

    private String raceRoundId;
    private RaceSchedule raceSchedule;
    private List<RaceGroup> raceGroups;
    private List<ScheduleParam> raceScheduleParam;
    private List<EliminateRank> topRankParam;

    public String getRaceRoundId() {
        return raceRoundId;
    }

    public void setRaceRoundId(String raceRoundId) {
        this.raceRoundId = raceRoundId;
    }

    public RaceSchedule getRaceSchedule() {
        return raceSchedule;
    }

    public void setRaceSchedule(RaceSchedule raceSchedule) {
        this.raceSchedule = raceSchedule;
    }

    public List<RaceGroup> getRaceGroups() {
        return raceGroups;
    }

    public void setRaceGroups(List<RaceGroup> raceGroups) {
        this.raceGroups = raceGroups;
    }

    public List<ScheduleParam> getRaceScheduleParam() {
        return raceScheduleParam;
    }

    public void setRaceScheduleParam(List<ScheduleParam> raceScheduleParam) {
        this.raceScheduleParam = raceScheduleParam;
    }

    public List<EliminateRank> getTopRankParam() {
        return topRankParam;
    }

    public void setTopRankParam(List<EliminateRank> topRankParam) {
        this.topRankParam = topRankParam;
    }
    
    
}
