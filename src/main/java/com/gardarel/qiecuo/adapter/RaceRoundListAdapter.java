/*
 * Fills a race-round row from a RaceRound: time, either the score block or a site number, a VS
 * image, team names, scores and logos. The visibility steps run in order, and later ones override
 * earlier ones. The team-id checks at the end can hide a score block shown before, and a double
 * forfeit replaces both score texts.
 */
package com.gardarel.qiecuo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.util.AvatarUtils;

public class RaceRoundListAdapter extends BerCommonAdapter<RaceRound> {
    public RaceRoundListAdapter(Context context) {
        super(context, R.layout.common_race_round_item);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, RaceRound item) {
        // Formats the race timestamp as month, day, hour and minute; a null or empty result clears
        // and hides the time view.
        String roundTime = DateUtils.timestamp2String(item.getRaceTime(), "MM月dd日 HH:mm");
        if (NotNull.isNotNull(roundTime)) {
            helper.setText(R.id.txtRoundTime, roundTime);
            helper.setVisible(R.id.txtRoundTime, true);
        } else {
            helper.setText(R.id.txtRoundTime, "");
            helper.setVisible(R.id.txtRoundTime, false);
        }
        String siteNo = item.getSiteNo();

        // The score block shows only when both raw scores are present; otherwise a site number
        // such as "3" is shown as "3号场", or the site view is cleared and hidden.
        if (NotNull.isNotNull(item.getTeam1Score()) && NotNull.isNotNull(item.getTeam2Score())) {
            // 显示比分
            helper.setVisible(R.id.linearScore, true);
            helper.setVisible(R.id.txtSiteNo, false);
        } else {
            helper.setVisible(R.id.linearScore, false);
            if (NotNull.isNotNull(siteNo)) {
                helper.setVisible(R.id.txtSiteNo, true);
                helper.setText(R.id.txtSiteNo, siteNo + "号场");
            } else {
                helper.setVisible(R.id.txtSiteNo, false);
                helper.setText(R.id.txtSiteNo, "");
            }
        }
        // The VS image shows only when the row has neither a time nor a site number.
        if (!NotNull.isNotNull(roundTime) && !NotNull.isNotNull(siteNo)) {
            // 显示VS图片
            helper.setVisible(R.id.imgVS, true);
        } else {
            helper.setVisible(R.id.imgVS, false);
        }
        // logo,name,score
        String team1Name = item.getTeam1name();
        String team2Name = item.getTeam2name();
        String team1Logo = item.getTeam1logo();
        String team2Logo = item.getTeam2logo();
        String team1Id = item.getTeam1();
        String team2Id = item.getTeam2();
        String pos2 = item.getPos2();

        // Score texts come from the string getters, not the raw scores tested above; each null or
        // empty value sets "" rather than leaving the view as it was.
        String team1Score = item.getTeam1ScoreStr();
        String team2Score = item.getTeam2ScoreStr();

        if (NotNull.isNotNull(team1Name)) {
            helper.setText(R.id.txtTeam1Name, team1Name);
        } else {
            helper.setText(R.id.txtTeam1Name, "");
        }

        if (NotNull.isNotNull(team2Name)) {
            helper.setText(R.id.txtTeam2Name, team2Name);
        } else {
            helper.setText(R.id.txtTeam2Name, "");
        }

        if (NotNull.isNotNull(team1Score)) {
            helper.setText(R.id.txtTeam1Score, team1Score);
        } else {
            helper.setText(R.id.txtTeam1Score, "");
        }

        if (NotNull.isNotNull(team2Score)) {
            helper.setText(R.id.txtTeam2Score, team2Score);
        } else {
            helper.setText(R.id.txtTeam2Score, "");
        }


        ImageView imgTeam1 = (ImageView) helper.getView(R.id.imgTeam1);
        ImageView imgTeam2 = (ImageView) helper.getView(R.id.imgTeam2);

        // 标识,获取球队头像用
        int raceType = 1;

        // Either user id being set makes raceType 1, and otherwise it is 2; the value goes to
        // showTeamLogo together with each team's logo.
        String user1 = item.getUserid1();
        String user2 = item.getUserid2();
        // 设置为个人赛类型
        if (NotNull.isNotNull(user1) || NotNull.isNotNull(user2)) {
            raceType = 1;
        } else {
            raceType = 2;
        }
        // With both team ids present, both logos load from their URLs. When both sides gave up,
        // both score texts become "弃权", overriding the values set above.
        if (NotNull.isNotNull(team1Id) && NotNull.isNotNull(team2Id)) {
            // 两个队伍都存在，都不轮空
            AvatarUtils.showTeamLogo(raceType, team1Logo, imgTeam1);
            AvatarUtils.showTeamLogo(raceType, team2Logo, imgTeam2);
            // 判断是否两队都弃权的
            if (item.isHasBothGiveup()) {
                helper.setText(R.id.txtTeam1Score, "弃权");
                helper.setText(R.id.txtTeam2Score, "弃权");
            }
        } else if (NotNull.isNotNull(team1Id) && !NotNull.isNotNull(team2Id)) {
            // 主队轮空
            AvatarUtils.showTeamLogo(raceType, team1Logo, imgTeam1);
            // 客队弃权
            if ("弃权".equals(team2Score)) {
                helper.setVisible(R.id.linearScore, false);
                AvatarUtils.showTeamLogo(R.drawable.ic_vs_null, imgTeam2);
            } else {
                // With only team1 present and no forfeit text for team2, a set pos2 shows the
                // unknown-winner image. Without pos2 the score block is hidden and the empty image
                // is shown.
                if (NotNull.isNotNull(pos2)) {
                    AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner,  imgTeam2);
                } else {
                    helper.setVisible(R.id.linearScore, false);
                    AvatarUtils.showTeamLogo(R.drawable.ic_vs_null, imgTeam2);
                }
            }
        } else if (!NotNull.isNotNull(team1Id) && NotNull.isNotNull(team2Id)) {
            // 客队轮空
            AvatarUtils.showTeamLogo(raceType, team2Logo, imgTeam2);
            // Mirrors the branch above for team2 alone: it tests team1Score for the forfeit text
            // but still reads pos2.
            if ("弃权".equals(team1Score)) {
                helper.setVisible(R.id.linearScore, false);
                AvatarUtils.showTeamLogo(R.drawable.ic_vs_null,imgTeam1);
            } else {
                if (NotNull.isNotNull(pos2)) {
                    AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgTeam1);
                } else {
                    helper.setVisible(R.id.linearScore, false);
                    AvatarUtils.showTeamLogo(R.drawable.ic_vs_null, imgTeam1);
                }
            }
        } else {
            // 两个队伍都不存在
            AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgTeam1);
            AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgTeam2);
        }
    }
}
