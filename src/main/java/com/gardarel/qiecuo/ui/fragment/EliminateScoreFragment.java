/*
 * Shows the knockout stage of one race schedule. A grid of race groups and a grid of knockout
 * rounds act as filters over a paged list of matches fetched from the server. initData reads the
 * arguments set by newInstant once, fills both grids, selects their first entries and requests
 * page zero. After that, tapping a group or round, or pulling down, resets the page and replaces
 * the list, while pulling up asks for the next page and appends it. The listeners and the request
 * callback share currentPage, hasMoreData, curGroupId and currRnNum, so every request carries the
 * currently selected group and round. A grid with more than five entries gets a sixth toggle cell
 * that switches between six cells and the full list.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.base.BerFragment;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.MyGridView;
import com.gardarel.mobilelib.view.MyListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.EliminateRank;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceGroup;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.model.RoundScheGroupVo;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.GameScoreDetailActivity;
import com.gardarel.qiecuo.util.AvatarUtils;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs both a RoundScheGroupVo and a Race in its arguments; if either is missing, initData loads
 * nothing and the grids and match list stay empty.
 */
public class EliminateScoreFragment extends BerFragment {

    private View rootView;
    @ViewInject(R.id.gridRaceGroup)
    private MyGridView gridRaceGroup;
    @ViewInject(R.id.gridEliminateGroup)
    private MyGridView gridEliminateGroup;
    @ViewInject(R.id.lsvEliminateRound)
    private MyListView lsvEliminateRound;
    @ViewInject(R.id.rfreashView)
    private PullToRefreshScrollView rfreashView;

    /**
     * Cells for the group grid; fed either the collapsed firstRaceGroupList or the full
     * mRaceGroupList, depending on groupIsExpand.
     */
    private BerCommonAdapter<RaceGroup> raceGroupAdapter;
    /**
     * Cells for the knockout round grid; fed either firstEliminateGroupList or mEliminateRankList,
     * depending on eliminateIsExpand.
     */
    private BerCommonAdapter<EliminateRank> eliminateGroupAdapter;
    private BerCommonAdapter<RaceRound> raceRoundAdapter;
    private BerHttpClient httpClient;
    /**
     * Taken from the schedule inside roundScheGroupVo and sent unchanged with every match request.
     */
    private String scheduleId;
    /**
     * Id of the selected group, sent as groupId; null when there are no groups, and then the
     * parameter is left out of the request.
     */
    private String curGroupId;
    private RoundScheGroupVo roundScheGroupVo;
    private Race mRace;
    /**
     * Collapsed view of the rounds: the first six entries of mEliminateRankList, the sixth being
     * the toggle entry.
     */
    private List<EliminateRank> firstEliminateGroupList = new ArrayList<EliminateRank>();
    /**
     * Copy of the rounds from the arguments, with a toggle entry inserted at index 5 when there
     * are more than five rounds.
     */
    private List<EliminateRank> mEliminateRankList = new ArrayList<EliminateRank>();
    private List<RaceGroup> mRaceGroupList = new ArrayList<RaceGroup>();
    /**
     * Collapsed view of the groups: the first six entries of mRaceGroupList, the sixth being the
     * toggle entry.
     */
    private List<RaceGroup> firstRaceGroupList = new ArrayList<RaceGroup>();
    /**
     * Number of real entries shown while a grid is collapsed; the toggle cell sits right after
     * them, at index 5.
     */
    private final int defroupCount = 5;
    /**
     * Zero-based page index sent to the server; a pull-up raises it before its request and a
     * failed pull-up lowers it again.
     */
    private int currentPage = 0;
    /**
     * Cleared when a pull-up page comes back empty; pull-down and every filter change set it back
     * to true.
     */
    private boolean hasMoreData = true;
    /**
     * rnNum of the selected round; stays null when no rounds were given and is still put into the
     * request parameters.
     */
    private Integer currRnNum = null;
    /**
     * True while the round grid shows the full list; flipped by taps on the toggle cell.
     */
    private boolean eliminateIsExpand = false;
    private boolean groupIsExpand = false;

    public EliminateScoreFragment() {
    }

    /**
     * 获取一个实例
     */
    public static EliminateScoreFragment newInstant(RoundScheGroupVo roundScheGroupVo, Race race) {
        // The keys used here must match the ones initData reads back from getArguments.
        EliminateScoreFragment thisFragment = new EliminateScoreFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("roundScheGroupVo", roundScheGroupVo);
        bundle.putSerializable("race", race);
        thisFragment.setArguments(bundle);
        return thisFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before initView touches them, and initData must come after
        // initView because it fills the adapters created there.
        rootView = inflater.inflate(R.layout.eliminate_score_fragment, container, false);
        ViewUtils.inject(this, rootView);
        initView(rootView);
        bindEvent();
        initData();
        return rootView;
    }

    private void initView(View view) {
        // BOTH enables the pull-down and the pull-up callbacks that bindEvent handles.
        rfreashView.setMode(PullToRefreshBase.Mode.BOTH);
        rfreashView.setMeasureWithLargestChildEnabled(true);
        // getEliminateRound posts through this client, so it must be set before initData sends the
        // first request.
        httpClient = BerHttpClient.getInstance(getContext());
        raceGroupAdapter = new BerCommonAdapter<RaceGroup>(getContext(), R.layout.game_detail_single_group_item) {
            // Renders one group cell: an unnamed group shows the default label, and the text color
            // depends on position and selection.
            @Override
            protected void convert(BaseAdapterHelper helper, RaceGroup item) {
                String groupName = item.getName();
                // 判断组名称是否存在，如果存在，显示组名称，否则显示A组
                if (NotNull.isNotNull(groupName)) {
                    helper.setText(R.id.txtRaceGroup, groupName);
                } else {
                    helper.setText(R.id.txtRaceGroup, "A组");
                }
                // 根据选中状态，设置字体颜色
                boolean isSelect = item.isSelected();
                // The position test comes before the selection test, so the cell at index 5 is
                // blue even when its item is marked selected.
                TextView txtRaceGroup = helper.getView(R.id.txtRaceGroup);
                // 如果是第六个，设置为更多，字体颜色为蓝色
                if (helper.getPosition() == defroupCount) {
                    txtRaceGroup.setTextColor(getResources().getColor(R.color.blue));
                } else if (isSelect) {
                    // 字体颜色为选中颜色
                    txtRaceGroup.setTextColor(getResources().getColor(R.color.common));
                } else {
                    // 字体颜色为默认颜色
                    txtRaceGroup.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        };
        gridRaceGroup.setAdapter(raceGroupAdapter);
        // 赛事组件显示
        eliminateGroupAdapter = new BerCommonAdapter<EliminateRank>(getContext(), R.layout.game_detail_single_group_item) {
            // Converts the round size num into a label: num 1 gives level 2, the final; num 2
            // gives level 4, the semifinal; num 4 gives level 8, shown as " 8强".
            @Override
            protected void convert(BaseAdapterHelper helper, EliminateRank item) {
                Integer num = item.getNum();
                if (NotNull.isNotNull(num) && num > 0) {
                    // The level is twice num; for example, num 8 gives " 16强".
                    int level = num * 2;
                    if (level == 2) {
                        helper.setText(R.id.txtRaceGroup, "总决赛");
                    } else if (level == 4) {
                        helper.setText(R.id.txtRaceGroup, "半决赛");
                    } else {
                        helper.setText(R.id.txtRaceGroup, " " + level + "强");
                    }
                } else if (NotNull.isNotNull(num) && num == -1) {
                    // -1 and -2 are the toggle entry's labels for the collapsed and expanded
                    // states; for a null, zero or other negative num no text is set.
                    helper.setText(R.id.txtRaceGroup, "更多");
                } else if (NotNull.isNotNull(num) && num == -2) {
                    helper.setText(R.id.txtRaceGroup, "收起");
                }
                // 根据选中状态，设置字体颜色
                boolean isSelect = item.isSelected();
                TextView txtRaceGroup = helper.getView(R.id.txtRaceGroup);
                // Same color rule as the group grid: the toggle position is blue whatever its
                // selection state.
                if (helper.getPosition() == defroupCount) {
                    txtRaceGroup.setTextColor(getResources().getColor(R.color.blue));
                } else if (isSelect) {
                    // 字体颜色为选中颜色
                    txtRaceGroup.setTextColor(getResources().getColor(R.color.common));
                } else {
                    // 字体颜色为默认颜色
                    txtRaceGroup.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        };
        gridEliminateGroup.setAdapter(eliminateGroupAdapter);

        /***************淘汰赛对阵adapter*********************/
        raceRoundAdapter = new BerCommonAdapter<RaceRound>(getContext(), R.layout.eliminate_round_item) {
            // Renders one match row. The presence of the two team ids picks one of four branches:
            // both teams present, only team1, only team2, or neither. Scores, the forfeit flag and
            // pos2 then decide the status text and which logo goes in the winner slot.
            @Override
            protected void convert(BaseAdapterHelper helper, final RaceRound item) {
                // 设置赛事时间
                final String raceTime = DateUtils.get16SFormatDate(item.getRaceTime());
                // The race time is formatted by DateUtils before display.
                helper.setText(R.id.txtTime, raceTime);
                // 设置赛事场地
                final String siteNo = item.getSiteNo();
                if (NotNull.isNotNull(siteNo)) {
                    helper.setText(R.id.txtSiteNo, siteNo + "号场");
                } else {
                    // Set to an empty string instead of being skipped, so the site cell always
                    // gets a value for this row.
                    helper.setText(R.id.txtSiteNo, "");
                }
                // 设置赛场地点
                helper.setText(R.id.txtAddress, item.getRaceAddress());
                // 赛场地点点击事件
                helper.setOnClickListener(R.id.txtAddress, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String address = item.getRaceAddress();
                        if (NotNull.isNotNull(address)) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("address", address);
                        }
                    }
                });
                // 队伍类型
                final ImageView imgTeam1 = helper.getView(R.id.imgTeam1);
                final ImageView imgTeam2 = helper.getView(R.id.imgTeam2);
                final ImageView imgWinner = helper.getView(R.id.imgWinner);
                // A race without a type falls back to 2; this value is passed to every
                // showTeamLogo call that draws a team logo.
                Integer raceType = (mRace.getRaceType() != null) ? mRace.getRaceType() : 2;
                // 队伍名称
                final String team1Name = item.getTeam1name();
                final String team2Name = item.getTeam2name();
                // 获取队伍logo地址
                final String team1Logo = item.getTeam1logo();
                final String team2Logo = item.getTeam2logo();
                // 赢家id
                final String winnerId = item.getWinnerId();
                // 两个队伍id
                final String team1Id = item.getTeam1();
                // Only whether these ids are empty is used for branching; their values are
                // compared only against winnerId.
                final String team2Id = item.getTeam2();
                // 判断是否是轮空
                final String pos2 = item.getPos2();
                // 比赛是否已结束
                final String team1Score = item.getTeam1ScoreStr();
                // A score string is either a number or the forfeit marker "弃权"; a non-empty score
                // on either side makes a two-team match count as ended.
                final String team2Score = item.getTeam2ScoreStr();
                // 设置队伍名字，两支队伍名称+分数
                helper.setText(R.id.txtTeam1Name, team1Name);
                helper.setText(R.id.txtTeam2Name, team2Name);
                helper.setText(R.id.txtTeam1Score, team1Score);
                // The score texts are set here first, and the both-forfeit case below may
                // overwrite them.
                helper.setText(R.id.txtTeam2Score, team2Score);
                // 获取Resource
                final Resources resorce = getContext().getResources();
                // 如果两个队伍ID都存在，则显示两个队伍的信息
                if (NotNull.isNotNull(team1Id) && NotNull.isNotNull(team2Id)) {
                    // 两支队伍图标显示
                    AvatarUtils.showTeamLogo(raceType, team1Logo, imgTeam1);
                    // Both teams present: both logos are drawn, and the winner slot depends on
                    // whether any score exists.
                    AvatarUtils.showTeamLogo(raceType, team2Logo, imgTeam2);
                    // 如果比赛结束，则显示胜利的队伍
                    if (NotNull.isNotNull(team1Score) || NotNull.isNotNull(team2Score)) {
                        // Any score present means the match has ended, even if only one side has a
                        // score string.
                        helper.setText(R.id.txtRaceStatus, resorce.getString(R.string.race_ended));
                        // 判断是否为双方弃权
                        if ("弃权".equals(team1Score) && "弃权".equals(team2Score)) {
                            // Both score strings being "弃权" shows the double-forfeit icon and no
                            // winner name.
                            AvatarUtils.showTeamLogo(R.drawable.ic_two_giveup, imgWinner);
                            helper.setText(R.id.txtWinnerName, "");
                        } else if (NotNull.isNotNull(winnerId)) {    // 判断winnerId是否存在
                            // winnerId is matched against each team id; if it matches neither, the
                            // winner icon and name are left untouched.
                            if (winnerId.equals(team1Id)) {  // winner为第一支队伍
                                AvatarUtils.showTeamLogo(raceType, team1Logo, imgWinner);
                                helper.setText(R.id.txtWinnerName, team1Name);
                            } else if (winnerId.equals(team2Id)) {   // winner为第二支队伍
                                AvatarUtils.showTeamLogo(raceType, team2Logo, imgWinner);
                                helper.setText(R.id.txtWinnerName, team2Name);
                            }
                            // 比赛结束，但是winner为空
                        } else {
                            // The match has a score but no winnerId, so the unknown-winner icon is
                            // shown.
                            AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgWinner);
                            helper.setText(R.id.txtWinnerName, "");
                        }
                        // 双方弃权时，显示双方弃权
                        if (item.isHasBothGiveup()) {
                            // isHasBothGiveup overrides the winner chosen above and also rewrites
                            // both score texts to "弃权", even when the score strings held numbers.
                            AvatarUtils.showTeamLogo(R.drawable.ic_two_giveup, imgWinner);
                            helper.setText(R.id.txtWinnerName, "");
                            helper.setText(R.id.txtTeam1Score, "弃权");
                            helper.setText(R.id.txtTeam2Score, "弃权");
                        }
                    }
                    // 比赛还未开始，设置为比赛未开始
                    else {
                        // Neither side has a score, so the match is shown as not started whatever
                        // winnerId holds.
                        helper.setText(R.id.txtRaceStatus, resorce.getString(R.string.race_un_start));
                        helper.setText(R.id.txtWinnerName, "");
                        imgWinner.setImageResource(R.drawable.ic_unkonw_winner);
                    }
                }
                // 如果第一支队伍存在，第二支队伍不存在，则显示第一支队伍
                else if (NotNull.isNotNull(team1Id) && !NotNull.isNotNull(team2Id)) {
                    // 设置队伍一的图标显示
                    AvatarUtils.showTeamLogo(raceType, team1Logo, imgTeam1);
                    // 判断第二支队伍是否弃权
                    if ("弃权".equals(team2Score)) { // 第二支队伍弃权
                        // Only team1 exists and team2 forfeited: team1 is shown as the winner and
                        // the match as ended.
                        AvatarUtils.showTeamLogo(R.drawable.ic_vs_null, imgTeam2);    // 设置队伍2的图标
                        AvatarUtils.showTeamLogo(raceType, team1Logo, imgWinner);    // 设置赢家
                        helper.setText(R.id.txtRaceStatus, resorce.getString(R.string.race_ended));
                        helper.setText(R.id.txtWinnerName, team1Name);
                    }
                    // 两个队伍都不弃权的情况
                    else if (NotNull.isNotNull(pos2)) {
                        // pos2 is non-empty while team2 has no id, so the opponent is treated as
                        // still to come: both the opponent and winner slots show the unknown icon
                        // and the match is not started.
                        AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgTeam2);
                        AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgWinner);
                        helper.setText(R.id.txtRaceStatus, resorce.getString(R.string.race_un_start));
                        helper.setText(R.id.txtWinnerName, "");
                    }
                    // 真正轮空
                    else {
                        // No team2 id and no pos2: a bye, so team1 advances, with the
                        // empty-opponent icon and an ended status.
                        AvatarUtils.showTeamLogo(R.drawable.ic_vs_null, imgTeam2);
                        AvatarUtils.showTeamLogo(raceType, team1Logo, imgWinner);
                        helper.setText(R.id.txtRaceStatus, resorce.getString(R.string.race_ended));
                        helper.setText(R.id.txtWinnerName, team1Name);
                    }
                }
                // 如果第一支队伍不存在，第二支队伍存在，则显示第二支队伍
                else if (!NotNull.isNotNull(team1Id) && NotNull.isNotNull(team2Id)) {
                    // 设置队伍二的图标显示
                    AvatarUtils.showTeamLogo(raceType, team2Logo, imgTeam2);
                    // 判断第一支队伍是否弃权
                    if ("弃权".equals(team1Score)) {
                        // Mirror of the team1-only case: team1 forfeited, so team2 is the winner.
                        AvatarUtils.showTeamLogo(R.drawable.ic_vs_null, imgTeam1);    // 设置队伍1的图标
                        AvatarUtils.showTeamLogo(raceType, team2Logo, imgWinner);    // 设置赢家
                        helper.setText(R.id.txtWinnerName, team2Name);
                        helper.setText(R.id.txtRaceStatus, resorce.getString(R.string.race_ended));
                        // 两个队伍都不弃权的情况
                    } else if (NotNull.isNotNull(pos2)) {
                        // pos2 is checked here too, so a non-empty pos2 marks a pending opponent
                        // whichever side is missing.
                        AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgTeam1);
                        AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgWinner);
                        helper.setText(R.id.txtWinnerName, "");
                        helper.setText(R.id.txtRaceStatus, resorce.getString(R.string.race_un_start));
                        // 真正轮空
                    } else {
                        // No team1 id and no pos2: a bye for team2, shown as ended with team2 as
                        // the winner.
                        AvatarUtils.showTeamLogo(R.drawable.ic_vs_null, imgTeam1);
                        AvatarUtils.showTeamLogo(raceType, team2Logo, imgWinner);
                        helper.setText(R.id.txtWinnerName, team2Name);
                        helper.setText(R.id.txtRaceStatus, resorce.getString(R.string.race_ended));
                    }
                }
                // 两边都无队伍显示, 则显示null,即null VS null
                else {
                    // With no team ids at all, every icon is the unknown one and the match is not
                    // started.
                    AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgWinner);
                    AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgTeam1);
                    AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgTeam2);
                    helper.setText(R.id.txtWinnerName, "");
                    helper.setText(R.id.txtRaceStatus, resorce.getString(R.string.race_un_start));
                }
            }
        };
        lsvEliminateRound.setAdapter(raceRoundAdapter);
    }

    private void initData() {
        // Runs only when both arguments are present; all fields it sets are read later by the
        // listeners in bindEvent.
        Bundle bundle = getArguments();
        // 判断bundle是否为空
        if (NotNull.isNotNull(bundle)) {
            roundScheGroupVo = (RoundScheGroupVo) bundle.getSerializable("roundScheGroupVo");
            mRace = (Race) bundle.getSerializable("race");
            if (NotNull.isNotNull(roundScheGroupVo) && NotNull.isNotNull(mRace)) {
                scheduleId = roundScheGroupVo.getRaceSchedule().getId();
                List<RaceGroup> raceGroups = roundScheGroupVo.getRaceGroups();
                // The list is copied so that inserting the toggle entry in showRaceGroup changes
                // only this copy, not the list held by roundScheGroupVo.
                mRaceGroupList = (raceGroups != null) ? new ArrayList<RaceGroup>(raceGroups) : null;
                // 赛事组
                if (NotNull.isNotNull(mRaceGroupList)) {
                    // The first group becomes the selected one, matching the selection that
                    // showRaceGroup sets.
                    curGroupId = mRaceGroupList.get(0).getId();
                } else {
                    curGroupId = null;
                }
                // Must run after mRaceGroupList and curGroupId are set, because it selects index 0
                // and may insert the toggle entry.
                showRaceGroup();
                // 赛事组件信息
                List<EliminateRank> eliminateRanks = roundScheGroupVo.getTopRankParam();
                // Copied for the same reason as the groups: showEliminateGroup inserts a toggle
                // entry into this list.
                mEliminateRankList = (eliminateRanks != null) ? new ArrayList<EliminateRank>(eliminateRanks) : null;
                if (NotNull.isNotNull(mEliminateRankList)) {
                    // The first round's rnNum becomes the filter; if there are no rounds,
                    // currRnNum stays null.
                    currRnNum = mEliminateRankList.get(0).getRnNum();
                }
                showEliminateGroup();
                // 获取赛事对阵节点
                getEliminateRound(mRace.getId(), scheduleId, curGroupId, currRnNum, "1");
            }
        }
    }

    /**
     * 数据加载完成后展示数据
     */
    private void showRaceGroup() {
        // 判断返回的对象是否为空，如果为空，隐藏赛事组， 否则，显示数据
        if (NotNull.isNotNull(mRaceGroupList)) {
            // The first group's name decides visibility: a single unnamed group hides the grid,
            // since the only cell would just show the default "A组".
            String groupName = mRaceGroupList.get(0).getName();
            if (mRaceGroupList.size() == 1 && !NotNull.isNotNull(groupName)) {
                gridRaceGroup.setVisibility(View.GONE);
            } else {
                gridRaceGroup.setVisibility(View.VISIBLE);
            }
            // 设置第一组为选中状态
            setGroupSelect(mRaceGroupList, 0);
            // This size is taken after selection but before the toggle entry is inserted, so it
            // counts only real groups.
            int size = mRaceGroupList.size();
            // 判断数据是否大于5个，大于显示5个，显示更多按钮
            if (size > defroupCount) {
                // The toggle entry is a bare RaceGroup carrying only a name; its position, not its
                // data, makes the click listener treat it as the toggle.
                RaceGroup raceGroup = new RaceGroup();
                raceGroup.setName("更多");
                // For example, 8 groups become 9 entries, with real groups at 0–4, the toggle at 5
                // and real groups at 6–8.
                mRaceGroupList.add(defroupCount, raceGroup);
                firstRaceGroupList.clear();
                // The loop uses <=, so it copies six entries (indices 0 to 5), the last one being
                // the toggle.
                for (int i = 0; i <= defroupCount; i++) {
                    firstRaceGroupList.add(mRaceGroupList.get(i));
                }
                raceGroupAdapter.replaceAll(firstRaceGroupList);
            } else {
                // Five or fewer groups are shown in full, so no toggle cell exists and position 5
                // is never clicked.
                raceGroupAdapter.replaceAll(mRaceGroupList);
            }
        } else {
            // 移除集合数据
            raceGroupAdapter.clear();
            // 隐藏赛事组
            gridRaceGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选中的赛事组
     */
    private void setEliminateSelect(List<EliminateRank> list, int position) {
        // Marks exactly one entry as selected when position is in range; an out-of-range position
        // clears every entry.
        if (NotNull.isNotNull(list)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    list.get(i).setSelected(true);
                } else {
                    list.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * 数据加载完成后展示数据
     */
    private void showEliminateGroup() {
        // 判断返回的对象是否为空，如果为空，隐藏赛事组件， 否则，显示数据
        if (NotNull.isNotNull(mEliminateRankList)) {
            // 设置第一组为选中状态
            setEliminateSelect(mEliminateRankList, 0);
            // Unlike the group grid, this grid stays visible even with a single round.
            gridEliminateGroup.setVisibility(View.VISIBLE);
            int size = mEliminateRankList.size();
            // 判断数据是否大于5个，大于显示5个，显示更多按钮
            if (size > defroupCount) {
                // num -1 makes the adapter label this entry "更多"; the click listener switches it
                // between -1 and -2.
                EliminateRank eliminaterank = new EliminateRank();
                eliminaterank.setNum(-1);
                mEliminateRankList.add(defroupCount, eliminaterank);
                // Cleared first so that repeated calls do not pile up entries from earlier lists.
                firstEliminateGroupList.clear();
                for (int i = 0; i <= defroupCount; i++) {
                    firstEliminateGroupList.add(mEliminateRankList.get(i));
                }
                eliminateGroupAdapter.replaceAll(firstEliminateGroupList);
            } else {
                eliminateGroupAdapter.replaceAll(mEliminateRankList);
            }
        } else {
            // 移除集合数据
            eliminateGroupAdapter.clear();
            // 隐藏赛事组件
            gridEliminateGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 获取赛事对阵节点
     */
    public void getEliminateRound(String raceId, String scheduleId, String groupId, Integer rnNum, final String refreashType) {
        // 请求路径
        String url = Config.SERVER_URL + "/race.findPageRaceRound";
        // 请求参数
        Map<String, Object> params = new HashMap<String, Object>();
        // Posts the filter and page to the server. refreashType "1" replaces the match list, and
        // "2" appends the next page and updates hasMoreData. Every outcome ends the pull
        // indicator.
        User user = UserUtils.getUser(getContext());
        if (NotNull.isNotNull(user)) {
            // 添加userId
            params.put("userid1", user.getId());
        }
        params.put("raceId", raceId);
        params.put("scheduleId", scheduleId);
        // A null groupId is left out of the request entirely, while rnNum is put in even when
        // null.
        if (NotNull.isNotNull(groupId)) {
            params.put("groupId", groupId);
        }
        params.put("rnNum", rnNum);
        // Ten matches per page; an empty page is the only signal that ends paging.
        int pageSize = 10;
        params.put("pageSize", pageSize);
        params.put("currentPage", currentPage);
        // 通过httpClient发送post请求
        httpClient.post(url, params, new BerRequestCallBack<String>(getContext()) {

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                String code = jsonResult.getCode();
                // Only code "0" counts as success; any other code shows the server's desc text as
                // a toast.
                if ("0".equals(code)) {
                    String data = jsonResult.getData();
                    String resultList = JsonTools.getString(data, "resultList", "");
                    Integer totalRecord = Integer.parseInt(JsonTools.getString(data, "totalRecord", "0"));
                    // The resultList JSON array is parsed into RaceRound objects; it defaults to
                    // an empty string when the key is absent.
                    List<RaceRound> list = JsonTools.getListObject(resultList, RaceRound.class);
                    // 判断是下拉刷新还是上来加载更多
                    if ("1".equals(refreashType)) {
                        if (NotNull.isNotNull(list)) {
                            // The no-data view is hidden again before the list is refilled, in
                            // case an earlier empty result showed it.
                            NoDataUtils.hideNodataView(getContext(), lsvEliminateRound);
                            raceRoundAdapter.replaceAll(list);
                        } else {  // 显示无数据的View
                            int w = ScreenUtils.getScreenWidth(getContext()); // 屏幕宽度
                            // The height is the screen height minus 100 dp in pixels; for example,
                            // a 1920 px screen at density 3 gives 1920 − 300 = 1620.
                            int h = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dipToPixels(getContext(), 100); // 控件高度
                            NoDataUtils.showNodataView(getContext(), lsvEliminateRound, w, h, "暂无比赛对阵信息！");
                        }
                    } else {
                        if (NotNull.isNotNull(list)) {
                            // A non-empty page keeps paging open; rows are appended after the ones
                            // already shown.
                            hasMoreData = true;
                            // 向已有数据结尾处增加新的消息
                            raceRoundAdapter.addAll(list);
                        } else {
                            // An empty page stops further pull-up requests until a pull-down or a
                            // filter change resets this flag.
                            hasMoreData = false;
                        }
                    }
                    // Called on every path, so the pull-to-refresh header or footer never stays in
                    // its loading state.
                    rfreashView.onRefreshComplete();
                } else {
                    rfreashView.onRefreshComplete();
                    CustomToast.showToast(getContext(), jsonResult.getDesc());
                    if ("2".equals(refreashType)) {
                        // The pull-up raised currentPage before this request; lowering it means
                        // the next pull-up asks for the same page again, for example 2 fails, the
                        // page goes back to 1, and the next pull-up retries 2.
                        currentPage--;
                    }
                }
            }

            @Override
            public void proFailure(HttpException e, String msg) {
                super.proFailure(e, msg);
                if ("2".equals(refreashType)) {
                    // Same rollback for network failures, so a failed load-more does not skip a
                    // page.
                    currentPage--;
                }
                rfreashView.onRefreshComplete();
            }
        });
    }

    /**
     * 设置被点击的赛事组，改变被选状态
     */
    private void setGroupSelect(List<RaceGroup> list, int position) {
        // Same single-selection rule as setEliminateSelect, applied through the group's
        // setIsSelected.
        if (NotNull.isNotNull(list)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    list.get(i).setIsSelected(true);
                } else {
                    list.get(i).setIsSelected(false);
                }
            }
        }
    }

    private void bindEvent() {
        // 下拉刷新和上拉加载
        rfreashView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 更新时间
                String template = getResources().getString(R.string.last_update_time);
                // The header label shows the time of this pull-down, formatted into the
                // last_update_time template.
                String datestr = DateUtils.getMonDayHourMin(new Date());
                String desc = String.format(template, datestr);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);
                // 加载初始数据
                currentPage = 0;
                // A pull-down restarts paging from page zero and reopens load-more before the list
                // is replaced.
                hasMoreData = true;
                getEliminateRound(mRace.getId(), scheduleId, curGroupId, currRnNum, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (hasMoreData) {
                    // The page is raised before the request; the callback lowers it again on error
                    // or failure.
                    currentPage++;
                    getEliminateRound(mRace.getId(), scheduleId, curGroupId, currRnNum, "2");
                } else {
                    hasMoreData = false;
                    // Completion is posted with a 500 ms delay instead of being called inside this
                    // callback, so it runs after the pull callback has returned.
                    rfreashView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rfreashView.onRefreshComplete();
                            CustomToast.showToast(getContext(), R.string.no_more_data);
                        }
                    }, 500);
                }
            }
        });
        // 赛事组点击事件
        gridRaceGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第六个，为更多
                if (position == 5) {
                    // Position 5 exists only when the toggle entry was inserted, that is, with
                    // more than five groups.
                    if (groupIsExpand) {
                        // This entry is the same object as index 5 of mRaceGroupList, so renaming
                        // it relabels the toggle cell in both lists.
                        firstRaceGroupList.get(5).setName("更多");
                        raceGroupAdapter.replaceAll(firstRaceGroupList);
                        groupIsExpand = false;
                    } else {
                        // 所有列表变化
                        firstRaceGroupList.get(5).setName("收起");
                        raceGroupAdapter.replaceAll(mRaceGroupList);
                        groupIsExpand = true;
                    }
                } else {
                    // Selection is applied to the entries the adapter currently holds, so in the
                    // collapsed view only those six are updated.
                    setGroupSelect(raceGroupAdapter.getDatas(), position);
                    // 刷新数据
                    raceGroupAdapter.notifyDataSetChanged();
                    // Positions below 5 are the same in both lists, and in the expanded view the
                    // adapter shows mRaceGroupList itself, so any position maps straight to it.
                    curGroupId = mRaceGroupList.get(position).getId();
                    // A new group restarts paging and replaces the list with page zero for that
                    // group and the current round.
                    currentPage = 0;
                    hasMoreData = true;
                    getEliminateRound(mRace.getId(), scheduleId, curGroupId, currRnNum, "1");
                }
            }
        });

        // 赛事组件点击
        gridEliminateGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第六个，为更多
                if (position == 5) {
                    // The toggle entry's num switches between -1 and -2, which the adapter renders
                    // as "更多" or "收起".
                    if (eliminateIsExpand) {
                        firstEliminateGroupList.get(5).setNum(-1);
                        eliminateGroupAdapter.replaceAll(firstEliminateGroupList);
                        eliminateIsExpand = false;
                    } else {
                        // 所有列表变化
                        firstEliminateGroupList.get(5).setNum(-2);
                        // The full list still holds the toggle at index 5, so the toggle cell
                        // stays reachable in the expanded view.
                        eliminateGroupAdapter.replaceAll(mEliminateRankList);
                        eliminateIsExpand = true;
                    }
                } else {
                    setEliminateSelect(eliminateGroupAdapter.getDatas(), position);
                    // 刷新数据
                    eliminateGroupAdapter.notifyDataSetChanged();
                    // As with groups, the position indexes mEliminateRankList directly, because
                    // the first six entries match in both lists.
                    currRnNum = mEliminateRankList.get(position).getRnNum();
                    currentPage = 0;
                    hasMoreData = true;
                    getEliminateRound(mRace.getId(), scheduleId, curGroupId, currRnNum, "1");
                }
            }
        });

        // 赛事对阵项点击事件
        lsvEliminateRound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RaceRound raceRound = raceRoundAdapter.getItem(position);
                String team1Id = raceRound.getTeam1();
                String team2Id = raceRound.getTeam2();
                String team1Score = raceRound.getTeam1ScoreStr();
                // The test below is true when exactly one team id is present, since && binds
                // tighter than ||.
                String team2Score = raceRound.getTeam2ScoreStr();
                // 如果有一支队伍能找不到，说明是轮空
                if (NotNull.isNotNull(team1Id) && !NotNull.isNotNull(team2Id) || !NotNull.isNotNull(team1Id) && NotNull.isNotNull(team2Id)) {
                    // 判断是否有弃权
                    if ("弃权".equals(team1Score) || "弃权".equals(team2Score)) {
                        // A one-team match with a forfeit on either side only shows a toast and
                        // opens no detail.
                        CustomToast.showToast(getContext(), R.string.race_vs_null);
                    }
                    // 真正轮空
                    else if (!NotNull.isNotNull(raceRound.getPos2())) {
                        // A one-team match with no pos2 is a bye and also only shows a toast; a
                        // one-team match with pos2 set does nothing on tap.
                        CustomToast.showToast(getContext(), R.string.race_vs_null);
                    }
                }
                // 两个队伍都存在，则进入比赛详情
                else {
                    // Reached when both teams are present, and also when neither is; the round and
                    // the race are both passed to the detail screen.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("raceRound", raceRound);
                    bundle.putSerializable("race", mRace);
                    IntentUtils.showActivity(getContext(), GameScoreDetailActivity.class, bundle);
                }

            }
        });
    }
}
