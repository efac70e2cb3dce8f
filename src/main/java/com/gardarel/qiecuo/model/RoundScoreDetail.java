/*
 * Holds one game's result inside a round: a round number and the two sides' scores. score1Str and
 * score2Str give display text, where null becomes empty and -1 becomes the forfeit label 弃权.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

public class RoundScoreDetail implements Serializable{

    private static final long serialVersionUID = -3119192850062597005L;
    
    private Integer round;
    private Integer score1;
    private Integer score2; 
    
    public Integer getRound() {
        return round;
    }
    public void setRound(Integer round) {
        this.round = round;
    }

    /**
     * Null is tested before the -1 comparison, since unboxing null would throw. Example: 11 gives
     * "11".
     */
    public String getScore1Str() {
        if(score1==null){
            return "";
        }
        if(score1==-1){
            return "弃权";
        }
        return ""+score1;
    }
    public Integer getScore1() {
        return score1;
    }
    public Integer getScore2() {
        return score2;
    }
    public void setScore1(Integer score1) {
        this.score1 = score1;
    }
    public String getScore2Str() {
        if(score2==null){
            return "";
        }
        if(score2==-1){
            return "弃权";
        }
        return ""+score2;
    }
    public void setScore2(Integer score2) {
        this.score2 = score2;
    }
    /**
     * Prints the raw values, so a forfeit appears here as -1, not as its label.
     */
    @Override
    public String toString() {
        return "RoundScoreDetail [round=" + round + ", score1=" + score1 + ", score2=" + score2 + "]";
    }
    
    
}
