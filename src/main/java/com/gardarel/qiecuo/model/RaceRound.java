/*
 * Holds one match between two sides inside a race schedule. It keeps side ids, names and logos,
 * per-side scores, local scores and points, referee and venue data, time values, status, winner id
 * and a RaceSchedule reference. Apart from plain accessors, its only logic is four *Str getters
 * and toString. The getters turn a nullable score into display text, with -1 read as a forfeit.
 * Every Integer and Long field starts null and every boolean starts false, so a new round shows
 * empty score text until scores are set.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;
import java.util.List;

public class RaceRound implements Serializable {

    /**
     * When reading a RaceRound back, Java serialization compares this number with the one stored
     * in the stream and fails with InvalidClassException if they differ.
     */
    private static final long serialVersionUID = 4069487597127872383L;

    private String  id;
    private String  team1;
    private String  team2;
    private String  team1name;
    private String  team1logo;
    private String  team2name;
    private String  team2logo;
    private Integer listorder; //赛程顺序
    private String  raceId;
    private String  scheduleId;
    /**
     * confirmTime, refereeTime and raceTime are Long values stored as given, with no unit or
     * conversion applied here, and each is null until set.
     */
    private Long    confirmTime;
    private String  refereeId;
    private String  refereeName;
    private Long    refereeTime;
    private String  raceAddress;
    private String  siteNo;
    private Long    raceTime;
    private Integer status;
    private String  groupName;
    private String  groupId;
    private String  winnerId;
    private Integer team1Score;
    private Integer team2Score;
    /**
     * The local scores are fields separate from team1Score and team2Score. Nothing in this class
     * copies between the two pairs, and toString prints only the latter.
     */
    private Integer team1ScoreLocal;
    private Integer team2ScoreLocal;
    private Integer team1Point;
    private Integer team2Point;
    /**
     * A primitive, so it reads false until set and can never be null, unlike the Integer score
     * fields next to it.
     */
    private boolean hasBothGiveup;
    private Integer type;
    /**
     * Null until set. setScoreDetail stores the caller's list reference itself, so later changes
     * to that list show through getScoreDetail.
     */
    private List<RoundScore> scoreDetail; //比赛详情

    private String userid1;
    private String userid2;

    /**
     * These two flags change only through their setters, and nothing here derives them from the
     * score fields. The explicit false matches the default for a boolean field.
     */
    private boolean isset     = false;
    private boolean hasscore  = false;

    private String itemId;
    private String userid;
    private Integer rnNum;
    /**
     * Back-reference to a schedule whose raceRounds list may hold this round. Java serialization
     * records each object once per stream, so such a cycle is written without endless recursion.
     */
    private RaceSchedule schedule;

    private String pos1; //位置
    private String pos2; //位置

    public RaceRound(){
    }
    
    

    public Integer getTeam1ScoreLocal() {
        return team1ScoreLocal;
    }


    public void setTeam1ScoreLocal(Integer team1ScoreLocal) {
        this.team1ScoreLocal = team1ScoreLocal;
    }


    public Integer getTeam2ScoreLocal() {
        return team2ScoreLocal;
    }
    
    /**
     * Null is checked first because comparing a null Integer with -1 unboxes it and throws
     * NullPointerException. The -1 test compares values, not references. Examples: null gives "",
     * -1 gives the forfeit label 弃权, and 3 gives "3".
     */
    public String getTeam2ScoreLocalStr() {
        if(team2ScoreLocal==null) return "";
        if(team2ScoreLocal==-1) return "弃权";
        return ""+team2ScoreLocal;
    }
    /**
     * Same mapping for team 1's local score; 0 is a real score and gives "0", not an empty string.
     * As a getter without a setter, bean tools see it as a read-only property.
     */
    public String getTeam1ScoreLocalStr() {
        if(team1ScoreLocal==null) return "";
        if(team1ScoreLocal==-1) return "弃权";
        return ""+team1ScoreLocal;
    }


    public void setTeam2ScoreLocal(Integer team2ScoreLocal) {
        this.team2ScoreLocal = team2ScoreLocal;
    }



    public boolean isHasBothGiveup() {
        return hasBothGiveup;
    }



    public void setHasBothGiveup(boolean hasBothGiveup) {
        this.hasBothGiveup = hasBothGiveup;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeam1() {
        return team1;
    }

    public void setTeam1(String team1) {
        this.team1 = team1;
    }

    public String getTeam2() {
        return team2;
    }

    public void setTeam2(String team2) {
        this.team2 = team2;
    }

    public Integer getListorder() {
        return listorder;
    }

    public void setListorder(Integer listorder) {
        this.listorder = listorder;
    }

    public String getRaceId() {
        return raceId;
    }

    public void setRaceId(String raceId) {
        this.raceId = raceId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Long getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(Long confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getRefereeId() {
        return refereeId;
    }

    public void setRefereeId(String refereeId) {
        this.refereeId = refereeId;
    }

    public String getRefereeName() {
        return refereeName;
    }

    public void setRefereeName(String refereeName) {
        this.refereeName = refereeName;
    }

    public Long getRefereeTime() {
        return refereeTime;
    }

    public void setRefereeTime(Long refereeTime) {
        this.refereeTime = refereeTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getWinnerId() {
        return winnerId;
    }

    public void setWinnerId(String winnerId) {
        this.winnerId = winnerId;
    }

    public String getRaceAddress() {
        return raceAddress;
    }

    public void setRaceAddress(String raceAddress) {
        this.raceAddress = raceAddress;
    }

    public String getSiteNo() {
        return siteNo;
    }

    public void setSiteNo(String siteNo) {
        this.siteNo = siteNo;
    }

    public Long getRaceTime() {
        return raceTime;
    }

    public void setRaceTime(Long raceTime) {
        this.raceTime = raceTime;
    }

    /**
     * Only -1 is special. Any other value, including another negative such as -2, is printed as
     * its decimal text, and null gives an empty string.
     */
    public String getTeam1ScoreStr() {
        if(team1Score==null){
            return "";
        }
        if(team1Score==-1){
            return "弃权";
        }
        return ""+team1Score;
    }
    public Integer getTeam1Score() {
        return team1Score;
    }

    public Integer getTeam2Score() {
        return team2Score;
    }
    public void setTeam1Score(Integer team1Score) {
        this.team1Score = team1Score;
    }

    /**
     * Mirror of getTeam1ScoreStr for team2Score, so both sides of a match render their scores the
     * same way.
     */
    public String getTeam2ScoreStr() {
        if(team2Score==null){
            return "";
        }
        if(team2Score==-1){
            return "弃权";
        }
        return ""+team2Score;
    }
    public void setTeam2Score(Integer team2Score) {
        this.team2Score = team2Score;
    }

    public List<RoundScore> getScoreDetail() {
        return scoreDetail;
    }

    public void setScoreDetail(List<RoundScore> scoreDetail) {
        this.scoreDetail = scoreDetail;
    }

    public Integer getTeam1Point() {
        return team1Point;
    }

    public void setTeam1Point(Integer team1Point) {
        this.team1Point = team1Point;
    }

    public Integer getTeam2Point() {
        return team2Point;
    }

    public void setTeam2Point(Integer team2Point) {
        this.team2Point = team2Point;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTeam1name() {
        return team1name;
    }

    public void setTeam1name(String team1name) {
        this.team1name = team1name;
    }

    public String getTeam1logo() {
        return team1logo;
    }

    public void setTeam1logo(String team1logo) {
        this.team1logo = team1logo;
    }

    public String getTeam2name() {
        return team2name;
    }

    public void setTeam2name(String team2name) {
        this.team2name = team2name;
    }

    public String getTeam2logo() {
        return team2logo;
    }

    public void setTeam2logo(String team2logo) {
        this.team2logo = team2logo;
    }

    /**
     * By JavaBeans naming this is the getter for a property named isset, matching setIsset.
     */
    public boolean isIsset() {
        return isset;
    }

    public void setIsset(boolean isset) {
        this.isset = isset;
    }

    public boolean isHasscore() {
        return hasscore;
    }

    public void setHasscore(boolean hasscore) {
        this.hasscore = hasscore;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getRnNum() {
        return rnNum;
    }

    public void setRnNum(Integer rnNum) {
        this.rnNum = rnNum;
    }

    public RaceSchedule getSchedule() {
        return schedule;
    }

    public void setSchedule(RaceSchedule schedule) {
        this.schedule = schedule;
    }

    public String getUserid1() {
        return userid1;
    }

    public void setUserid1(String userid1) {
        this.userid1 = userid1;
    }

    public String getUserid2() {
        return userid2;
    }

    public void setUserid2(String userid2) {
        this.userid2 = userid2;
    }

    public String getPos1() {
        return pos1;
    }

    public void setPos1(String pos1) {
        this.pos1 = pos1;
    }

    public String getPos2() {
        return pos2;
    }

    public void setPos2(String pos2) {
        this.pos2 = pos2;
    }

    /**
     * Prints team1Score and team2Score but not the local scores. It prints schedule through
     * RaceSchedule.toString, which as shown does not print its raceRounds, so the schedule does
     * not lead back to this round.
     */
    @Override
    public String toString() {
        return "RaceRound [id=" + id + ", raceId=" + raceId + ", scheduleId=" + scheduleId + ", groupName=" + groupName
                + ", groupId=" + groupId + ", confirmTime=" + confirmTime + ", refereeId=" + refereeId + ", refereeName="
                + refereeName + ", refereeTime=" + refereeTime + ", status=" + status + ", team1=" + team1
                + ", team1name=" + team1name + ", team1logo=" + team1logo + ", team2=" + team2 + ", team2name=" + team2name
                + ", team2logo=" + team2logo + ", raceAddress=" + raceAddress + ", siteNo=" + siteNo + ", raceTime="
                + raceTime + ", userid1=" + userid1 + ", userid2=" + userid2 + ", team1Score=" + team1Score + ", team2Score="
                + team2Score + ", team1Point=" + team1Point + ", team2Point=" + team2Point + ", winnerId=" + winnerId
                + ", scoreDetail=" + scoreDetail + ", listorder=" + listorder + ", isset=" + isset + ", hasscore=" + hasscore
                + ", type=" + type + ", itemId=" + itemId + ", userid=" + userid + ", rnNum=" + rnNum + ", schedule="
                + schedule + ", pos1=" + pos1 + ", pos2=" + pos2 + ", hasBothGiveup=" + hasBothGiveup + "]";
    }

}
