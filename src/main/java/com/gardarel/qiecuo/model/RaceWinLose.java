/*
 * Plain serializable holder for a tally: a total num, win, lose and flat counts, and a winRate.
 * Nothing here derives winRate from the counts or checks that they add up to num, so each value is
 * whatever was last set, and all start null.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

public class RaceWinLose implements Serializable{

    private static final long serialVersionUID = 6745283888563189576L;

    private Integer num;
    private Integer winNum;
    private Integer loseNum;
    private Integer flatNum;
    private Float winRate;

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Integer getWinNum() {
        return winNum;
    }

    public void setWinNum(Integer winNum) {
        this.winNum = winNum;
    }

    public Integer getLoseNum() {
        return loseNum;
    }

    public void setLoseNum(Integer loseNum) {
        this.loseNum = loseNum;
    }

    public Float getWinRate() {
        return winRate;
    }

    public void setWinRate(Float winRate) {
        this.winRate = winRate;
    }

    public Integer getFlatNum() {
        return flatNum;
    }

    public void setFlatNum(Integer flatNum) {
        this.flatNum = flatNum;
    }

}
