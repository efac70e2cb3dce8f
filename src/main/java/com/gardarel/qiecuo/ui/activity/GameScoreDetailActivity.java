/*
 * Shows the result of one match round: the race header, both sides with their logos and status,
 * and a per-game score breakdown. initData reads a RaceRound and an optional Race from the
 * inherited bundle. If the Race is missing, it is fetched by the round's race id before anything
 * is drawn. showRaceInfo and showRoundScore then fill the static views. showRoundScore builds the
 * score list through showRaceRoundList, which adds one title row and one detail block per
 * RoundScore. onClick routes taps on the race, the address or either logo to other screens, using
 * mRace's race type to choose team or personal pages.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.MoneyUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceAddress;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.model.RoundScore;
import com.gardarel.qiecuo.model.RoundScoreDetail;
import com.gardarel.qiecuo.model.Team;
import com.gardarel.qiecuo.util.AvatarUtils;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are bound by xUtils annotations. Layout-declared widgets are referenced only through these
 * fields, never looked up by id.
 */
@ContentView(R.layout.game_score_detail_activity)
public class GameScoreDetailActivity extends BerActivity {
    @ViewInject(R.id.txtPlayTitle)
    private TextView txtPlayTitle;// 赛事标题
    @ViewInject(R.id.txtRaceAddress)
    private TextView txtRaceAddress;// 赛事地点
    @ViewInject(R.id.txtRaceTime)
    private TextView txtRaceTime;// 赛事时间
    @ViewInject(R.id.txtRaceType)
    private TextView txtRaceType;// 赛事类型
    @ViewInject(R.id.txtRaceIsStart)
    private TextView txtRaceIsStart;// 赛事开始结束
    @ViewInject(R.id.txtRaceTimeTitle)
    private TextView txtRaceTimeTitle;//时间
    @ViewInject(R.id.txtLeftTeamName)
    private TextView txtLeftTeamName;// 左边名称
    @ViewInject(R.id.txtRightTeamName)
    private TextView txtRightTeamName;// 右边名称
    @ViewInject(R.id.txtRaceLeftScore)
    private TextView txtRaceLeftScore;// 左边分数
    @ViewInject(R.id.txtRaceRightScore)
    private TextView txtRaceRightScore;// 右边分数
    @ViewInject(R.id.txtSiteNo)
    private TextView txtSiteNo;// 场号
    @ViewInject(R.id.txtAddress)
    private TextView txtAddress;// 地址
    @ViewInject(R.id.imgPlayPicture)
    private ImageView imgPlayPicture;// 略缩图片
    @ViewInject(R.id.imgGameDetailItemLeft)
    private ImageView imgGameDetailItemLeft;
    @ViewInject(R.id.imgGameDetailItemRight)
    private ImageView imgGameDetailItemRight;
    @ViewInject(R.id.linearRace)
    private LinearLayout linearRace;// 赛事信息
    @ViewInject(R.id.linearScoreRoot)
    private LinearLayout linearScoreRoot;// 比分详情根layout

    /**
     * Race shown in the header. It comes from the bundle or from the server fetch. showRoundScore
     * and getScoreItemTitleView read its race type, so it must be set before either runs.
     */
    private Race mRace;
    /**
     * Round whose teams and scores are displayed. onClick reads its team and user ids, so logo
     * taps depend on it having been supplied in the bundle.
     */
    private RaceRound mRaceRound;
    /**
     * HTTP client assigned in initView. getRaceInfo posts through it, so initView must have run
     * before a fetch is started.
     */
    private BerHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bundle check in initData uses the inherited bundle field, so the base class setup
        // must run first.
        super.onCreate(savedInstanceState);
        // 初始化
        initData();
    }

    /**
     * 初始化
     */
    private void initData() {
        // There are two paths. With a Race in the bundle everything is drawn at once. Without one,
        // the round's raceId is fetched and drawing waits for the response. If the bundle has
        // neither object, nothing is drawn.
        if (NotNull.isNotNull(bundle)) {
            mRaceRound = (RaceRound) bundle.getSerializable("raceRound");
            mRace = (Race) bundle.getSerializable("race");
            if (NotNull.isNotNull(mRace)) {
                showRaceInfo(mRace);
                // A Race without a round still fills the header. The score area then stays as the
                // layout defines it.
                if (NotNull.isNotNull(mRaceRound)) {
                    showRoundScore(mRaceRound);
                }
            } else {
                if (NotNull.isNotNull(mRaceRound)) {
                    String raceId = mRaceRound.getRaceId();
                    // showRoundScore needs mRace, so it is deferred to the request callback rather
                    // than called here.
                    getRaceInfo(raceId);
                }
            }
        }
    }

    @Override
    public void initView() {
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.game_score_detail_title, 0, null, null);
        client = BerHttpClient.getInstance(this);
    }

    /**
     * 显示赛事信息
     */
    private void showRaceInfo(Race mRace) {
        if (NotNull.isNotNull(mRace)) {
            // 图片
            ImageLoadUtils.displayNetImage(mRace.getPic(), imgPlayPicture, IConstant.SCALETYPE_SMALL);
            // 赛事名称
            String title = mRace.getTitle();
            String raceTitleFormat = getString(R.string.race_title_format);
            // A missing title still goes through the format string with an empty argument, so the
            // surrounding text of the format is always shown.
            if (NotNull.isNotNull(title)) {
                title = String.format(raceTitleFormat, title);
            } else {
                title = String.format(raceTitleFormat, "");
            }

            txtPlayTitle.setText(title);
            // 赛事类型：邀请赛或公开赛
            Integer isPuclic = mRace.getIsPublic();
            // Only the value 2 selects the red invitation badge. Null or any other value falls
            // through to the blue public badge.
            if (NotNull.isNotNull(isPuclic) && 2 == isPuclic) {
                String raceType = getString(R.string.race_invite);
                txtRaceType.setText(raceType);
                txtRaceType.setBackgroundResource(R.drawable.bg_red_common_round);
            } else {
                String raceType = getString(R.string.race_public);
                txtRaceType.setText(raceType);
                txtRaceType.setBackgroundResource(R.drawable.bg_blue_common_round);
            }

            List<RaceAddress> addrList = mRace.getAddrs();
            // 地址显示
            if (NotNull.isNotNull(addrList)) {
                // Only the first address of the list is shown. This assumes a list that passes the
                // check has at least one element.
                RaceAddress addr = addrList.get(0);
                txtRaceAddress.setText(addr.getAddress());
            } else {
                txtRaceAddress.setText("未知");
            }
            // The header date comes from the race start timestamp, while txtRaceTime in
            // showRoundScore comes from the round's own time.
            txtRaceTimeTitle.setText(DateUtils.timestamp2String(mRace.getRaceStart(), "yyyy-MM-dd"));
        }
    }

    /**
     * 获取赛事信息
     */
    private void getRaceInfo(String raceId) {
        // Sends the id as the single "id" parameter. A response code of "0" means success and
        // carries the Race in its data.
        String url = Config.SERVER_URL + "/race.find_by_id";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", raceId);
        client.post(url, params, new BerRequestCallBack<String>(GameScoreDetailActivity.this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                // The loading dialog is closed first, so it is dismissed on both the success and
                // the error branch.
                LoadingUtils.closeLoadingDialog();
                String code = jsonResult.getCode();
                if ("0".equals(code)) {
                    mRace = JsonTools.getObject(jsonResult.getData(), Race.class);
                    showRaceInfo(mRace);
                    // mRaceRound is non-null here, because initData only starts this request when
                    // the round exists.
                    showRoundScore(mRaceRound);
                } else {
                    CustomToast.showToast(GameScoreDetailActivity.this, jsonResult.getDesc());
                }
            }
        });
    }

    /**
     * 显示每轮的详情
     */
    private void showRoundScore(RaceRound item) {
        // If the formatted date is null, txtRaceTime keeps its layout text instead of being
        // cleared.
        String time = DateUtils.timestamp2String(item.getRaceTime(), "yyyy-MM-dd");
        if (NotNull.isNotNull(time)) {
            txtRaceTime.setText(time);
        }
        String siteNo = item.getSiteNo();
        if (NotNull.isNotNull(siteNo)) {
            // A court number such as "3" is shown as "3号场". A missing one shows the
            // unassigned-court text instead.
            siteNo = siteNo + "号场";
            txtSiteNo.setText(siteNo);
        } else {
            txtSiteNo.setText("未分配场地");
        }

        String address = item.getRaceAddress();
        if (NotNull.isNotNull(address)) {
            txtAddress.setText(address);
        }

        String team1Name = item.getTeam1name();// 左边的名字
        String team2Name = item.getTeam2name();// 右边的名字
        String team1Id = item.getTeam1();
        String team2Id = item.getTeam2();
        String team1Logo = item.getTeam1logo();
        String team2Logo = item.getTeam2logo();
        String team1Score = item.getTeam1ScoreStr();//左边的分数
        String team2Score = item.getTeam2ScoreStr();//右边的分数
        String pos2 = item.getPos2();
        // A null race type is treated as 2, the team race. This is the same default used in
        // getScoreItemTitleView and onClick.
        int raceType = mRace.getRaceType() != null ? mRace.getRaceType() : 2;
        txtLeftTeamName.setText(team1Name);
        txtRightTeamName.setText(team2Name);
        txtRaceLeftScore.setText(team1Score);
        txtRaceRightScore.setText(team2Score);
        // The branch is chosen by which team ids exist. Both present means a real pairing. One
        // present means a bye or a forfeit. Neither means the pairing is not yet decided.
        if (NotNull.isNotNull(team1Id) && NotNull.isNotNull(team2Id)) {
            AvatarUtils.showTeamLogo(raceType, team1Logo, imgGameDetailItemLeft);
            AvatarUtils.showTeamLogo(raceType, team2Logo, imgGameDetailItemRight);
            // Either side having a score string counts as ended. When both sides gave up, both
            // score texts are replaced with the forfeit label.
            if (NotNull.isNotNull(team1Score) || NotNull.isNotNull(team2Score)) {
                txtRaceIsStart.setText(R.string.race_ended);
                if (item.isHasBothGiveup()) {
                    txtRaceLeftScore.setText("弃权");
                    txtRaceRightScore.setText("弃权");
                }
            } else {
                txtRaceIsStart.setText(R.string.race_un_start);
            }
        } else if (NotNull.isNotNull(team1Id) && !NotNull.isNotNull(team2Id)) {
            AvatarUtils.showTeamLogo(raceType, team1Logo, imgGameDetailItemLeft);
            // The missing right side either forfeited, shown by the forfeit score, or, with no
            // pos2, has no opponent. Both show the empty-slot image and count as ended. With pos2
            // set the opponent is still to come, so the round is not started and the right image
            // is left as the layout has it.
            if ("弃权".equals(team2Score)) {
                AvatarUtils.showTeamLogo(R.drawable.ic_vs_null, imgGameDetailItemRight);
                txtRaceIsStart.setText(R.string.race_ended);
            } else {
                if (NotNull.isNotNull(pos2)) {
                    txtRaceIsStart.setText(R.string.race_un_start);
                } else {
                    AvatarUtils.showTeamLogo(R.drawable.ic_vs_null, imgGameDetailItemRight);
                    txtRaceIsStart.setText(R.string.race_ended);
                }
            }
        } else if (!NotNull.isNotNull(team1Id) && NotNull.isNotNull(team2Id)) {
            AvatarUtils.showTeamLogo(raceType, team2Logo, imgGameDetailItemRight);
            if ("弃权".equals(team1Score)) {
                AvatarUtils.showTeamLogo(R.drawable.ic_vs_null, imgGameDetailItemLeft);
                txtRaceIsStart.setText(R.string.race_ended);
            } else {
                // This mirrors the right-only case. Here a pending opponent also gets the
                // unknown-winner image on the left.
                if (NotNull.isNotNull(pos2)) {
                    AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgGameDetailItemLeft);
                    txtRaceIsStart.setText(R.string.race_un_start);
                } else {
                    AvatarUtils.showTeamLogo(R.drawable.ic_vs_null, imgGameDetailItemLeft);
                    txtRaceIsStart.setText(R.string.race_ended);
                }
            }
        } else {
            txtRaceIsStart.setText(R.string.race_un_start);
            AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgGameDetailItemLeft);
            AvatarUtils.showTeamLogo(R.drawable.ic_unkonw_winner, imgGameDetailItemRight);
        }
        // The detail list is built only when both score strings exist. A round with one score, for
        // example a forfeit, hides the whole score area.
        if (NotNull.isNotNull(team1Score) && NotNull.isNotNull(team2Score)) {
            showRaceRoundList(item);
        } else {
            linearScoreRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 展示分数列表
     */
    private void showRaceRoundList(RaceRound raceRound) {
        List<RoundScore> roundScoreList = raceRound.getScoreDetail();
        // Views are appended to linearScoreRoot without clearing it. Each title row is followed
        // directly by its detail block, so list order gives the on-screen order.
        if (NotNull.isNotNull(roundScoreList)) {
            int size = roundScoreList.size();
            for (int i = 0; i < size; i++) {
                RoundScore roundScore = roundScoreList.get(i);
                // The index i is passed because the title view re-reads the same list and numbers
                // itself from it.
                LinearLayout titleLinear = getScoreItemTitleView(raceRound, i);
                LinearLayout linearLayout = getScoreDetailView(roundScore);
                linearScoreRoot.addView(titleLinear);
                linearScoreRoot.addView(linearLayout);
            }
        }
    }

    /**
     * 获取分数view
     */
    private LinearLayout getScoreDetailView(RoundScore roundScore) {
        // Sizes are resolved to pixels once per block. They are then applied with COMPLEX_UNIT_PX
        // so the dimen value is not scaled a second time.
        int textSize = getResources().getDimensionPixelSize(R.dimen.text_size_small);
        int textPadding = ScreenUtils.dipToPixels(GameScoreDetailActivity.this, 10);

        LinearLayout linearRoot = new LinearLayout(context);
        LayoutParams paramsOuter = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsOuter.gravity = Gravity.CENTER_VERTICAL;
        linearRoot.setLayoutParams(paramsOuter);
        linearRoot.setOrientation(LinearLayout.VERTICAL);

        LayoutParams paramsRow = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsRow.gravity = Gravity.CENTER;

        // Width 0 with weight 1 splits each row equally between the game label and the score. The
        // same params object is shared by both text views.
        LayoutParams paramsText = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        paramsText.gravity = Gravity.CENTER;
        List<RoundScoreDetail> list = roundScore.getDetail();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            RoundScoreDetail detail = list.get(i);
            String roundNum = "" + detail.getRound();// 第几轮
            // The round number is converted by MoneyUtils.numToChinese and wrapped as "第…局" to
            // form the game label.
            roundNum = MoneyUtils.numToChinese(roundNum);
            String roundName = "第" + roundNum + "局";
            // For example, score strings "11" and "9" give "11 : 9".
            String vsScore = detail.getScore1Str() + " : " + detail.getScore2Str();
            LinearLayout linerRow = new LinearLayout(this);
            linerRow.setOrientation(LinearLayout.HORIZONTAL);
            linerRow.setLayoutParams(paramsRow);

            TextView txtRoundName = new TextView(this);
            txtRoundName.setLayoutParams(paramsText);
            txtRoundName.setTextColor(getResources().getColor(R.color.common));
            txtRoundName.setGravity(Gravity.CENTER);
            txtRoundName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            txtRoundName.setPadding(textPadding, textPadding, textPadding, textPadding);
            txtRoundName.setText(roundName);

            TextView txtRoundScore = new TextView(this);
            txtRoundScore.setLayoutParams(paramsText);
            txtRoundScore.setTextColor(getResources().getColor(R.color.common));
            txtRoundScore.setGravity(Gravity.CENTER);
            txtRoundScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            txtRoundScore.setPadding(textPadding, textPadding, textPadding, textPadding);
            txtRoundScore.setText(vsScore);
            linerRow.addView(txtRoundName);
            linerRow.addView(txtRoundScore);
            linearRoot.addView(linerRow);
        }
        return linearRoot;
    }

    /**
     * 获取分数title
     */
    private LinearLayout getScoreItemTitleView(RaceRound raceRound, int index) {
        // The view is null only if the round has no score list. showRaceRoundList calls this only
        // when the list exists.
        LinearLayout linearView = null;
        List<RoundScore> list = raceRound.getScoreDetail();
        if (!NotNull.isNotNull(list)) {
            return linearView;
        }
        RoundScore roundScore = list.get(index);
        int textSize = getResources().getDimensionPixelSize(R.dimen.text_size_normal);
        int textPadding = ScreenUtils.dipToPixels(GameScoreDetailActivity.this, 10);
        int bgColor = getResources().getColor(R.color.page_bg);
        linearView = new LinearLayout(this);
        LayoutParams paramsOuter = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsOuter.gravity = Gravity.CENTER;
        linearView.setLayoutParams(paramsOuter);
        linearView.setOrientation(LinearLayout.HORIZONTAL);
        linearView.setPadding(0, textPadding, 0, textPadding);
        linearView.setBackgroundColor(bgColor);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params.gravity = Gravity.CENTER;

        TextView txtRoundName = new TextView(this);
        txtRoundName.setTextColor(getResources().getColor(R.color.common));
        txtRoundName.setGravity(Gravity.CENTER);
        txtRoundName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Numbering is 1-based from the list position. For example, index 0 with name "X" gives
        // "1.X".
        String title = (index + 1) + "." + roundScore.getName();
        txtRoundName.setText(title);

        LinearLayout linearRight = new LinearLayout(this);
        linearRight.setOrientation(LinearLayout.HORIZONTAL);
        linearRight.setGravity(Gravity.CENTER);
        // 赛事类型：1 个人赛，2 团体赛（默认）
        int raceType = 2;
        if (mRace.getRaceType() != null) {
            raceType = mRace.getRaceType();
        }
        // Both logos share one 30dp square params object. FIT_XY stretches any image to exactly
        // that square.
        int imgW = ScreenUtils.dipToPixels(this, 30);
        LayoutParams imgParam = new LayoutParams(imgW, imgW);
        ImageView imgLogo1 = new ImageView(this);
        imgLogo1.setLayoutParams(imgParam);
        imgLogo1.setScaleType(ScaleType.FIT_XY);
        TextView txtVs = new TextView(this);
        txtVs.setTextColor(getResources().getColor(R.color.common));
        txtVs.setGravity(Gravity.CENTER);
        int vsSize = getResources().getDimensionPixelSize(R.dimen.text_size_larger);
        txtVs.setTextSize(TypedValue.COMPLEX_UNIT_PX, vsSize);
        txtVs.setPadding(textPadding, 0, textPadding, 0);
        txtVs.setText("VS");

        ImageView imgLogo2 = new ImageView(this);
        imgLogo2.setLayoutParams(imgParam);
        imgLogo2.setScaleType(ScaleType.FIT_XY);
        String teamLogo1 = raceRound.getTeam1logo();
        String teamLogo2 = raceRound.getTeam2logo();
        // Only type 1, the individual race, swaps a missing logo for the default avatar. Other
        // types pass the logo string to the loader even when it is empty.
        if (1 == raceType) {
            if (NotNull.isNotNull(teamLogo1)) {
                ImageLoadUtils.displayNetImage(teamLogo1, imgLogo1, IConstant.SCALETYPE_AVATAR);
            } else {
                imgLogo1.setImageResource(R.drawable.ic_default_avatar);
            }
            if (NotNull.isNotNull(teamLogo2)) {
                ImageLoadUtils.displayNetImage(teamLogo2, imgLogo2, IConstant.SCALETYPE_AVATAR);
            } else {
                imgLogo2.setImageResource(R.drawable.ic_default_avatar);
            }
        } else {
            ImageLoadUtils.displayNetImage(teamLogo1, imgLogo1, IConstant.SCALETYPE_AVATAR);
            ImageLoadUtils.displayNetImage(teamLogo2, imgLogo2, IConstant.SCALETYPE_AVATAR);
        }

        linearRight.addView(imgLogo1);
        linearRight.addView(txtVs);
        linearRight.addView(imgLogo2);
        // The label and the logo group each get weight 1, so they take equal halves of the title
        // row.
        linearView.addView(txtRoundName, params);
        linearView.addView(linearRight, params);
        return linearView;
    }

    @OnClick({R.id.linearRace, R.id.txtAddress, R.id.imgGameDetailItemLeft, R.id.imgGameDetailItemRight})
    public void onClick(View v) {// 事件监听
        // With no Race loaded the type stays -1, so logo taps match neither branch and do nothing.
        Integer raceType = -1;
        if (NotNull.isNotNull(mRace)) {
            // 判断赛事类型
            raceType = mRace.getRaceType() != null ? mRace.getRaceType() : 2;
        }
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.imgGameDetailItemLeft:
                // In team races a logo tap opens that side's team. In individual races it opens
                // the user's score page. A missing id is ignored.
                if (raceType == 2) {
                    String teamId = mRaceRound.getTeam1();
                    if (NotNull.isNotNull(teamId)) {
                        goToTeamMember(teamId);
                    }
                } else if (raceType == 1) {
                    String userId = mRaceRound.getUserid1();
                    if (NotNull.isNotNull(userId)) {
                        goToPersonScore(userId);
                    }
                }
                break;
            case R.id.imgGameDetailItemRight:
                if (raceType == 2) {
                    String teamId = mRaceRound.getTeam2();
                    if (NotNull.isNotNull(teamId)) {
                        goToTeamMember(teamId);
                    }
                } else if (raceType == 1) {
                    String userId = mRaceRound.getUserid2();
                    if (NotNull.isNotNull(userId)) {
                        goToPersonScore(userId);
                    }
                }
                break;
            case R.id.linearRace:
                if (NotNull.isNotNull(mRace)) {
                    bundle = new Bundle();
                    bundle.putSerializable("race", mRace);
                    // The race is passed with index 0 for the single-race detail screen.
                    bundle.putInt("raceIndex", 0);
                    showActivity(GameDetailSingleActivity.class, bundle);
                }
                break;
            case R.id.txtAddress:
                // An address opens the map screen. A round without one shows a toast, and a
                // missing round does nothing.
                if (NotNull.isNotNull(mRaceRound)) {
                    String addr = mRaceRound.getRaceAddress();
                    if (NotNull.isNotNull(addr)) {
                        bundle = new Bundle();
                        bundle.putString("address", addr);
                        showActivity(BDMapLocationActivity.class, bundle);
                    } else {
                        CustomToast.showToast(GameScoreDetailActivity.this, "未分配赛事场地");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转至球队成员界面
     */
    private void goToTeamMember(String teamId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("race", mRace);
        // The Team carries only its id. The member screen gets the race and tag 2 alongside it.
        Team team = new Team();
        team.setId(teamId);
        bundle.putSerializable("team", team);
        bundle.putSerializable("team_manage_tag", 2);
        showActivity(TeamMemberActivity.class, bundle);
    }

    /**
     * 跳转至个人赛事详情
     */
    private void goToPersonScore(String userId) {
        // Only the user id is passed. The score screen does not receive the race.
        Bundle mBundle = new Bundle();
        mBundle.putString("userId", userId);
        showActivity(MyScoreActivity.class, mBundle);
    }
}
