/*
 * Builds one list row per RaceRound for a match schedule. Each row gets both sides' pictures,
 * chosen by the raceType string cached in ACache, plus names, site, time and address. If the round
 * has no per-game detail, the row shows a single scoring status and a tap opens
 * GameScoreCountActivity. Otherwise the inner BallDynamicUI builds a list of per-game rows, each
 * of which opens GameSessionActivity. Within one getView call, BallDynamicUI can clear
 * isCountScoreComplete before the totals are written, so the detail list must be built before the
 * score text is set. setRace must be called before avatar taps are handled.
 */
package com.gardarel.qiecuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.model.RoundScore;
import com.gardarel.qiecuo.model.Team;
import com.gardarel.qiecuo.ui.activity.GameScoreCountActivity;
import com.gardarel.qiecuo.ui.activity.GameSessionActivity;
import com.gardarel.qiecuo.ui.activity.MyScoreActivity;
import com.gardarel.qiecuo.ui.activity.TeamMemberActivity;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.RaceUtils;

import java.util.List;

/**
 * @Package com.gardarel.qiecuo.adapter
 * @Description: 比赛日程
 */
public class GameListAdapter extends CommonListAdapter<RaceRound> {
    /**
     * Starts true. BallDynamicUI.getLinearLayout sets it false when any game is neither confirmed
     * nor forfeited by both sides. getView reads it only for raceTypeCode values other than 1 and
     * 2, then sets it back to true so the next row starts clean.
     */
    private boolean isCountScoreComplete;
    /** 查看球队或单人比分activity  */
    private Activity activity;
    /** 比赛实体  */
    private Race race;
    /** 比赛类型  */
    private int raceTypeCode;

    /**
     * The same Activity serves as the inflater context for the superclass and as the launcher for
     * every screen opened from a row.
     */
    public GameListAdapter(Activity context) {
        super(context);
        isCountScoreComplete = true;
        activity = context;
    }

    /**
     * @param raceTypeCode the raceTypeCode to set
     */
    public void setRaceTypeCode(int raceTypeCode) {
        // This code is copied into every score bundle. Its value also decides whether totals
        // ignore isCountScoreComplete (codes 1 and 2) or depend on it (all other codes).
        this.raceTypeCode = raceTypeCode;
    }

    /**
     * @param race the Race to set
     */
    public void setRace(Race race) {
        // Both avatar click listeners read the race type from this entity, so it must be set
        // before a tap is handled.
        this.race = race;
    }

    /**
     * 显示比分
     * @param position
     * @param convertView
     * @param parent
     * @return
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused. Because of this,
        // the addView of the detail list further down never stacks onto an old row.
        convertView = inflater.inflate(R.layout.game_list_item, null);
        ImageView imgTeamPictureOne = (ImageView) convertView.findViewById(R.id.imgTeamPictureOne);
        ImageView imgTeamPictureTwo = (ImageView) convertView.findViewById(R.id.imgTeamPictureTwo);
        TextView txtTeamPictureOne = (TextView) convertView.findViewById(R.id.txtTeamPictureOne);
        TextView txtTeamPictureTwo = (TextView) convertView.findViewById(R.id.txtTeamPictureTwo);
        TextView txtPlaceNumber = (TextView) convertView.findViewById(R.id.txtPlaceNumber);
        LinearLayout linearTeamOrOne = (LinearLayout) convertView.findViewById(R.id.linearTeamOrOne);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.linearFootball);
        LinearLayout linearRaceTime = (LinearLayout) convertView.findViewById(R.id.linearRaceTime);
        LinearLayout linearRaceAddress = (LinearLayout) convertView.findViewById(R.id.linearRaceAddress);
        TextView txtRaceTime = (TextView) convertView.findViewById(R.id.txtRaceTime);
        TextView txtRaceAddress = (TextView) convertView.findViewById(R.id.txtRaceAddress);
        /** 两个团体比分 */
        TextView txtTeam1Score = (TextView) convertView.findViewById(R.id.txtTeam1Score);
        TextView txtTeam2Score = (TextView) convertView.findViewById(R.id.txtTeam2Score);
        RaceRound raceRound = mList.get(position);
        /** 是否需要去本地取信息 */
        if (!NotNull.isNotNull(raceRound.getTeam1Score()) || !NotNull.isNotNull(raceRound.getTeam2Score())) {
            if (RaceUtils.isRaceRoundChange(mContext, raceRound.getId())) {
                raceRound = RaceUtils.getRaceRound(mContext, raceRound.getId());
            }
        }
        // When no raceType is cached, no picture is set at all. Otherwise the value is parsed with
        // Integer.parseInt: 1 picks the individual branch and any other number picks the team
        // branch.
        String raceType = ACache.get(mContext).getAsString("raceType");
        if (NotNull.isNotNull(raceType)) {
            String team1 = raceRound.getTeam1();
            String team2 = raceRound.getTeam2();
            String pos2 = raceRound.getPos2();
            boolean isShowVs1IsNull = false, isShowVs2IsNull = false;
            // The placeholder flags apply only when pos2 is empty, and at most one of them becomes
            // true. For example, with pos2 empty, team1 "A" and team2 empty, side two shows
            // ic_vs_null and side one shows its logo.
            if (!NotNull.isNotNull(pos2)) { /** 决定是否显示vs_null,false表示不显示 */
                if (!NotNull.isNotNull(team1)) { /** 显示1的vs_null */
                    isShowVs1IsNull = true;
                } else if (!NotNull.isNotNull(team2)) { /** 显示2的vs_null */
                    isShowVs2IsNull = true;
                }
            }
            String team1logo = raceRound.getTeam1logo();
            String team2logo = raceRound.getTeam2logo();
            // In the individual branch, pictures use the avatar scale type and fall back to
            // ic_default_avatar when there is no logo. The team branch passes the logo to the
            // loader even when it is empty.
            if (Integer.parseInt(raceType) == 1) { // 个人赛
                if (isShowVs1IsNull) {
                    imgTeamPictureOne.setImageResource(R.drawable.ic_vs_null);
                } else {
                    if (!NotNull.isNotNull(team1)) { /** 显示失效头像 */
                        imgTeamPictureOne.setImageResource(R.drawable.ic_unkonw_winner);
                    } else {
                        if (NotNull.isNotNull(team1logo)) {
                            ImageLoadUtils.displayNetImage(team1logo, imgTeamPictureOne, IConstant.SCALETYPE_AVATAR);
                        } else {
                            imgTeamPictureOne.setImageResource(R.drawable.ic_default_avatar);
                        }
                    }
                }
                if (isShowVs2IsNull) {
                    imgTeamPictureTwo.setImageResource(R.drawable.ic_vs_null);
                } else {
                    if (!NotNull.isNotNull(team2)) { /** 显示失效头像 */
                        imgTeamPictureTwo.setImageResource(R.drawable.ic_unkonw_winner);
                    } else {
                        if (NotNull.isNotNull(team2logo)) {
                            ImageLoadUtils.displayNetImage(team2logo, imgTeamPictureTwo, IConstant.SCALETYPE_AVATAR);
                        } else {
                            imgTeamPictureTwo.setImageResource(R.drawable.ic_default_avatar);
                        }
                    }
                }
            } else { //团体赛
                if (isShowVs1IsNull) {
                    imgTeamPictureOne.setImageResource(R.drawable.ic_vs_null);
                } else {
                    if (!NotNull.isNotNull(team1)) { /** 显示失效头像 */
                        imgTeamPictureOne.setImageResource(R.drawable.ic_unkonw_winner);
                    } else {
                        ImageLoadUtils.displayNetImage(team1logo, imgTeamPictureOne, IConstant.SCALETYPE_SMALL);
                    }
                }
                if (isShowVs2IsNull) {
                    imgTeamPictureTwo.setImageResource(R.drawable.ic_vs_null);
                } else {
                    if (!NotNull.isNotNull(team2)) { /** 显示失效头像 */
                        imgTeamPictureTwo.setImageResource(R.drawable.ic_unkonw_winner);
                    } else {
                        ImageLoadUtils.displayNetImage(team2logo, imgTeamPictureTwo, IConstant.SCALETYPE_SMALL);
                    }
                }
            }
        }
        // Listeners read the round back from the tapped view's tag instead of capturing the local
        // variable.
        imgTeamPictureOne.setTag(raceRound); /** 图片设置AVO实体 */
        imgTeamPictureTwo.setTag(raceRound);
        txtTeamPictureOne.setText(raceRound.getTeam1name());
        txtTeamPictureTwo.setText(raceRound.getTeam2name());
        String siteNo = raceRound.getSiteNo();
        if (NotNull.isNotNull(siteNo)) {
            // The site number is followed by the site_no string. When it is empty, the text keeps
            // whatever the layout gives it.
            txtPlaceNumber.setText(raceRound.getSiteNo() + mContext.getResources().getString(R.string.site_no));
        }
        Object schedule = raceRound.getSchedule();
        List<RoundScore> scoreDetail = raceRound.getScoreDetail();
        Long raceTime = raceRound.getRaceTime();
        // When raceTime is present, it is formatted as a timestamp. When it is missing, the whole
        // time line is hidden rather than left blank.
        if (NotNull.isNotNull(raceTime)) {
            txtRaceTime.setText(DateUtils.timestamp2String(raceTime, "yyyy年MM月dd日     HH:mm"));
        } else {
            linearRaceTime.setVisibility(View.GONE);
        }
        String raceAddress = raceRound.getRaceAddress();
        if (NotNull.isNotNull(raceAddress)) {
            txtRaceAddress.setText(raceAddress);
        } else {
            linearRaceAddress.setVisibility(View.GONE);
        }
        imgTeamPictureOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaceRound raceRound = (RaceRound) v.getTag();
                // The type comes from the race entity, not from the ACache value used for
                // pictures, and null counts as 2. Type 2 opens TeamMemberActivity for team1, type
                // 1 opens MyScoreActivity for userid1, and any other type does nothing.
                Integer raceType = race.getRaceType() != null ? race.getRaceType() : 2; //默认比赛类型为团体赛
                if (raceType == 2) {
                    if (NotNull.isNotNull(raceRound.getTeam1())) {
                        goToTeamMember(race, raceRound.getTeam1(), activity);
                    }
                } else if (raceType == 1) {
                    if (NotNull.isNotNull(raceRound.getUserid1())) {
                        goToPersonScore(raceRound.getUserid1(), activity);
                    }
                }
            }
        });
        imgTeamPictureTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaceRound raceRound = (RaceRound) v.getTag();
                // Mirrors the first side's logic, using team2 and userid2.
                Integer raceType = race.getRaceType() != null ? race.getRaceType() : 2; //默认比赛类型为团体赛
                if (raceType == 2) {
                    if (NotNull.isNotNull(raceRound.getTeam2())) {
                        goToTeamMember(race, raceRound.getTeam2(), activity);
                    }
                } else if (raceType == 1) {
                    if (NotNull.isNotNull(raceRound.getUserid2())) {
                        goToPersonScore(raceRound.getUserid2(), activity);
                    }
                }
            }
        });
        // Without detail, the status text is chosen in this order. Only a local team1 score gives
        // scoring_commit_no. Both server scores give scoring_count_yes. No team1 score at all
        // gives scoring_count_no. A team1 server score without team2 leaves the text unchanged,
        // unless the following check applies.
        if (!NotNull.isNotNull(scoreDetail)) {
            linearTeamOrOne.setVisibility(View.GONE);
            TextView txtIsScoreShow = (TextView) convertView.findViewById(R.id.txtIsScoreShow);
            if (NotNull.isNotNull(raceRound.getTeam1Score()) || NotNull.isNotNull(raceRound.getTeam1ScoreLocal())) {
                if (!NotNull.isNotNull(raceRound.getTeam1Score()) && NotNull.isNotNull(raceRound.getTeam1ScoreLocal())) {
                    txtIsScoreShow.setText(mContext.getResources().getString(R.string.scoring_commit_no));
                } else if (NotNull.isNotNull(raceRound.getTeam1Score()) && NotNull.isNotNull(raceRound.getTeam2Score())) {
                    txtIsScoreShow.setText(mContext.getResources().getString(R.string.scoring_count_yes));
                }
            } else {
                txtIsScoreShow.setText(mContext.getResources().getString(R.string.scoring_count_no));
            }
            /** 本地未改动且双方已有比分时，显示已计分 */
            if (!RaceUtils.isRaceRoundChange(mContext, raceRound.getId()) && NotNull.isNotNull(raceRound.getTeam1Score())
                    && NotNull.isNotNull(raceRound.getTeam2Score())) {
                txtIsScoreShow.setText(mContext.getResources().getString(R.string.scoring_count_yes));
            }
            convertView.setTag(raceRound);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RaceRound raceRound = (RaceRound) v.getTag();
                    if (NotNull.isNotNull(raceRound.getTeam1name()) && NotNull.isNotNull(raceRound.getTeam2name())) {
                        // A round with both server scores counts as finished, so it only shows a
                        // toast and never opens the counting screen.
                        if (NotNull.isNotNull(raceRound.getTeam1Score()) && NotNull.isNotNull(raceRound.getTeam2Score())) {
                            CustomToast.showToast(mContext, "该场次比赛已结束");
                        } else {
                            Bundle bundle = new Bundle();
                            // The round is written to RaceUtils only when there is no local
                            // change, or when a server team1 score exists. Otherwise a locally
                            // stored copy is left in place.
                            if (!RaceUtils.isRaceRoundChange(mContext, raceRound.getId())
                                    || NotNull.isNotNull(raceRound.getTeam1Score())) {
                                RaceUtils.setRaceRound(mContext, raceRound); //本地化数据更新
                            }
                            bundle.putString("raceRoundId", raceRound.getId());
                            // A scoreDetailType of 0 tells the counting screen that this is the
                            // whole round, with no game index.
                            bundle.putInt("scoreDetailType", 0);
                            bundle.putInt("raceTypeCode", raceTypeCode); //比赛类型
                            // Missing scores are sent as 0. For example, team1Score 3 with
                            // team2Score null sends score1 3 and score2 0.
                            int score1 = 0, score2 = 0;
                            if (NotNull.isNotNull(raceRound.getTeam1Score())) {
                                score1 = raceRound.getTeam1Score();
                            }
                            if (NotNull.isNotNull(raceRound.getTeam2Score())) {
                                score2 = raceRound.getTeam2Score();
                            }
                            bundle.putInt("score1", score1);
                            bundle.putInt("score2", score2);
                            IntentUtils.showActivity(activity, GameScoreCountActivity.class, bundle);
                        }
                    } else {
                        // When either name is missing, no opponent exists yet, so scoring is
                        // refused with a toast.
                        CustomToast.showToast(mContext, "对阵未产生，暂不能计分");
                    }
                }
            });
        } else {
            linearTeamOrOne.setVisibility(View.VISIBLE);
            // Building the detail list here runs before the score text below, so
            // isCountScoreComplete already reflects every game of this round by the time it is
            // read.
            linearTeamOrOne.addView(new BallDynamicUI(raceRound).getLinearLayout(mContext));
        }
        // A forfeit by both sides shows 弃权 on each side whatever the type code. Codes 1 and 2 show
        // any present total directly. Other codes show totals only if every game was complete. For
        // example, code 3 with game two unconfirmed leaves both totals blank. Every path except
        // codes 1 and 2 sets the flag back to true.
        if (raceRound.isHasBothGiveup()) {
            txtTeam1Score.setText("弃权");
            txtTeam2Score.setText("弃权");
            isCountScoreComplete = true; //还原成true
        } else {
            if (raceTypeCode == 1 || raceTypeCode == 2) {
                if (NotNull.isNotNull(raceRound.getTeam1Score())) {
                    txtTeam1Score.setText("" + raceRound.getTeam1ScoreStr());
                }
                if (NotNull.isNotNull(raceRound.getTeam2Score())) {
                    txtTeam2Score.setText("" + raceRound.getTeam2ScoreStr());
                }
            } else {
                if (isCountScoreComplete) {
                    if (NotNull.isNotNull(raceRound.getTeam1Score())) {
                        txtTeam1Score.setText("" + raceRound.getTeam1ScoreStr());
                    }
                    if (NotNull.isNotNull(raceRound.getTeam2Score())) {
                        txtTeam2Score.setText("" + raceRound.getTeam2ScoreStr());
                    }
                }
                isCountScoreComplete = true; //还原成true
            }
        }
        return convertView;
    }

    /**
     * The Team carries only the id. TeamMemberActivity receives it together with the full race and
     * team_manage_tag 2.
     */
    private void goToTeamMember(Race race, String guid, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("race", race);
        Team team = new Team();
        team.setId(guid);
        bundle.putSerializable("team", team);
        bundle.putSerializable("team_manage_tag", 2);
        IntentUtils.showActivity(activity, TeamMemberActivity.class, bundle);
    }

    /**
     * Only the user id is passed; MyScoreActivity loads the rest itself.
     */
    private void goToPersonScore(String userId, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        IntentUtils.showActivity(activity, MyScoreActivity.class, bundle);
    }

    /**
     *@Description：动态加载球审判
     */
    class BallDynamicUI {
        /**
         * The round whose scoreDetail is drawn. The per-game click listeners read its teams and id
         * when tapped, not when built.
         */
        private RaceRound mRaceRound;

        /**
         *@param raceRound
         */
        public BallDynamicUI(RaceRound raceRound) {
            mRaceRound = raceRound;
        }

        /**
         * @Description:获得各局比分列表
         * @param context
         * @return
         */
        private LinearLayout getLinearLayout(Context context) {
            // Returns a vertical container with, for each RoundScore, a row holding a 1-based
            // label on the left and the score on the right, followed by a 1 px divider. Building
            // it also saves the round to RaceUtils and updates isCountScoreComplete as side
            // effects.
            LinearLayout linearLayoutOuter = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParamsOuter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsOuter.gravity = Gravity.CENTER_VERTICAL;
            linearLayoutOuter.setLayoutParams(layoutParamsOuter);
            linearLayoutOuter.setOrientation(LinearLayout.VERTICAL);

            // One drawable instance with fixed bounds is shared as the right-hand arrow by every
            // game row.
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_right);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //必须设置图片大小，否则不显示
            // getView calls this only when scoreDetail is not null. An empty list yields an empty
            // container and leaves the flag unchanged.
            List<RoundScore> scoreDetail = mRaceRound.getScoreDetail();
            // The server copy of the round overwrites local storage only when nothing was changed
            // locally, or when the round already has a confirmTime.
            if (!RaceUtils.isRaceRoundChange(mContext, mRaceRound.getId())
                    || NotNull.isNotNull(mRaceRound.getConfirmTime())) {
                RaceUtils.setRaceRound(mContext, mRaceRound); //服务器更新数据
            }
            for (int i = 0; i < scoreDetail.size(); i++) {
                RoundScore roundScore = scoreDetail.get(i);
                LinearLayout linearLayoutDetail = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParamsDetail = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsDetail.gravity = Gravity.CENTER_VERTICAL;
                linearLayoutDetail.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams layoutParamsDetailLeft = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                layoutParamsDetailLeft.gravity = Gravity.CENTER_VERTICAL;
                TextView textViewDetailLeft = new TextView(context);
                textViewDetailLeft.setPadding(ScreenUtils.dipToPixels(context, 15), ScreenUtils.dipToPixels(context, 12),
                        ScreenUtils.dipToPixels(context, 15), ScreenUtils.dipToPixels(context, 12));
                textViewDetailLeft.setLayoutParams(layoutParamsDetailLeft);
                textViewDetailLeft.setTextColor(context.getResources().getColor(R.color.ff666666));
                textViewDetailLeft.setTextSize(17);
                textViewDetailLeft.setGravity(Gravity.CENTER_VERTICAL);
                // The label is the 1-based game number, two spaces, then the game name; for
                // example, the first game becomes "1  name".
                textViewDetailLeft.setText((i + 1) + "  " + roundScore.getName());
                linearLayoutDetail.addView(textViewDetailLeft);
                linearLayoutDetail.setBackgroundResource(R.drawable.btn_white_gray);

                LinearLayout.LayoutParams layoutParamsDetailRight = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsDetailRight.gravity = Gravity.CENTER_VERTICAL;
                TextView textViewDetailRight = new TextView(context);
                textViewDetailRight.setPadding(ScreenUtils.dipToPixels(context, 15), ScreenUtils.dipToPixels(context, 12),
                        ScreenUtils.dipToPixels(context, 15), ScreenUtils.dipToPixels(context, 12));
                textViewDetailRight.setLayoutParams(layoutParamsDetailRight);
                textViewDetailRight.setTextColor(context.getResources().getColor(R.color.ff666666));
                textViewDetailRight.setTextSize(17);
                textViewDetailRight.setGravity(Gravity.CENTER_VERTICAL);
                textViewDetailRight.setCompoundDrawablePadding(ScreenUtils.dipToPixels(context, 5));
                textViewDetailRight.setCompoundDrawables(null, null, drawable, null);
                // This second colour call replaces the grey set just above, so the score text is
                // red.
                textViewDetailRight.setTextColor(context.getResources().getColor(R.color.red));
                // If both sides forfeited, the score shows 弃权 : 弃权. A confirmed game shows "score1
                // : score2" only when both scores exist and is blank otherwise. Any other game
                // shows scoring_count_no and marks the round incomplete.
                if (roundScore.isHasBothGiveup()) {
                    textViewDetailRight.setText("弃权 : 弃权");
                } else if (roundScore.isConfirm()) { //如果确认则显示
                    if (NotNull.isNotNull(roundScore.getScore1()) && NotNull.isNotNull(roundScore.getScore2())) {
                        textViewDetailRight.setText(roundScore.getScore1() + " : " + roundScore.getScore2());
                    }
                } else {
                    isCountScoreComplete = false; //有未计分完全的则置为false
                    textViewDetailRight.setText(context.getResources().getString(R.string.scoring_count_no));
                }
                linearLayoutDetail.addView(textViewDetailRight);
                // The tag holds the 0-based game index, which is sent as scoreDetailType. For
                // example, the third row sends 2, and 0 is also the value used for a whole round.
                linearLayoutDetail.setTag(i);
                linearLayoutDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String team1 = mRaceRound.getTeam1();
                        String team2 = mRaceRound.getTeam2();
                        // Both team ids must exist; a missing opponent gets the same refusal toast
                        // as the single-score row.
                        if (NotNull.isNotNull(team1) && NotNull.isNotNull(team2)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("raceRoundId", mRaceRound.getId());
                            int scoreDetailType = Integer.parseInt(v.getTag().toString());
                            bundle.putInt("scoreDetailType", scoreDetailType);
                            bundle.putInt("raceTypeCode", raceTypeCode); //比赛类型
                            IntentUtils.showActivity(activity, GameSessionActivity.class, bundle);
                        } else {
                            CustomToast.showToast(activity, "对阵未产生，暂不能计分");
                        }
                    }
                });
                linearLayoutOuter.addView(linearLayoutDetail);

                // A 1 px divider follows every game row, including the last one.
                LinearLayout.LayoutParams layoutParamsV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                View viewV = new View(context);
                viewV.setLayoutParams(layoutParamsV);
                viewV.setBackgroundColor(context.getResources().getColor(R.color.h_split));
                linearLayoutOuter.addView(viewV);
            }
            return linearLayoutOuter;
        }
    }
}
