/*
 * Lists the teams, or in individual races the players, entered in a race that arrives as a
 * serialized "race" in the activity bundle. initView reads the race, sets the title by race type
 * (1 individual, 2 team, 2 when unset) and attaches a grid adapter. Each onResume posts the race
 * id to the server and fills the adapter from the reply. A grid click opens the player's score
 * screen in an individual race or the team member screen in a team race. The fetch callback and
 * the click handler both use mRace and the adapter from initView, so initView must run before
 * either.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.MyGridView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.Team;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.team_join_activity)
public class TeamJoinActivity extends BerActivity {

    @ViewInject(R.id.gridTeamJoin)
    private MyGridView gridTeamJoin;
    //参赛队伍
    private List<Team> listTeamJoin = new ArrayList<>();
    //参赛队伍适配器
    private BerCommonAdapter<Team> adapterTeamJoin;
    /**
     * Stays null until initView reads it from the bundle; initData skips the request while it is
     * null.
     */
    private Race mRace = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetching on every resume refreshes the list after returning from the screens this one
        // opens.
        initData();
    }

    private void initData() {
        if (NotNull.isNotNull(mRace)) {
            getJoinTeamList(mRace.getId());//获取已经参加该赛事的队伍
        }
    }

    /***
     * 获取该赛事下的所有参赛队伍
     */
    private void getJoinTeamList(String raceId) {
        BerHttpClient mHttpClient = BerHttpClient.getInstance(this);
        String requesturl = Config.SERVER_URL + "/race.find_by_raceid";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("raceId", raceId);
        mHttpClient.post(requesturl, paramsMap, new BerRequestCallBack<String>() {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                // Server code "0" means success; any other code only shows the server's
                // description as a toast.
                if ("0".equals(jsonResult.getCode())) {
                    String response = jsonResult.getData();
                    // The field is replaced, not merged, so the click handler's index into it
                    // matches the rows the adapter shows.
                    listTeamJoin = JsonTools.getListObject(response, Team.class);
                    if (NotNull.isNotNull(listTeamJoin)) {
                        //加载球队列表
                        adapterTeamJoin.replaceAll(listTeamJoin);
                    } else {
                        // Sizes the empty view to the screen minus the title bar; for example,
                        // 1920 px high with a 144 px bar gives 1776.
                        int width = ScreenUtils.getScreenWidth(TeamJoinActivity.this);
                        int height = ScreenUtils.getScreenHeight(TeamJoinActivity.this);
                        int headHeight = getResources().getDimensionPixelSize(R.dimen.head_title_h);
                        //减去标题栏高度
                        height = height - headHeight;
                        //显示无数据视图
                        NoDataUtils.showNodataView(context, gridTeamJoin, width, height, "暂无参赛队伍");
                    }
                } else {
                    CustomToast.showToast(TeamJoinActivity.this, jsonResult.getDesc());
                }
            }
        });
    }

    private void bindEvent() {
        gridTeamJoin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //对战类型 1个人赛，2团队赛
                int currentRaceType = 2;
                // Same defaulting as initView: a null race type counts as a team race.
                if (mRace.getRaceType() != null) {
                    currentRaceType = mRace.getRaceType();
                }
                if (1 == currentRaceType) {
                    //个人赛
                    Team team = (Team) parent.getItemAtPosition(position);
                    String userId = team.getLeader();
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    showActivity(MyScoreActivity.class, bundle);
                } else if (2 == currentRaceType) {
                    //团队赛
                    Bundle bundle = new Bundle();
                    //不是管理队伍功能
                    bundle.putInt("team_manage_tag", 2);
                    // Reads from listTeamJoin at the clicked position, which relies on the adapter
                    // holding that same list.
                    bundle.putSerializable("team", (Serializable) listTeamJoin.get(position));
                    bundle.putSerializable("race", mRace);
                    showActivity(TeamMemberActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void initView() {
        // Uses the bundle field inherited from BerActivity; a missing "race" leaves mRace null and
        // the title unset.
        mRace = (Race) bundle.getSerializable("race");
        //对战类型 1个人赛，2团队赛
        int currentRaceType = 2;
        if (NotNull.isNotNull(mRace)) {
            if (mRace.getRaceType() != null) {
                currentRaceType = mRace.getRaceType();
            }
            // Race types other than 1 or 2 leave the title bar unset.
            if (1 == currentRaceType) {
                //个人赛
                setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.person_join, 0, null, null);
            } else if (2 == currentRaceType) {
                //团队赛
                setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.team_join, 0, null, null);
            }
        }
        //初始化球队列表适配器
        adapterTeamJoin = new BerCommonAdapter<Team>(this, R.layout.manage_teaminfo_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, Team item) {
                helper.setBackgroundRes(R.id.linearTeamMemberItem, R.color.page_bg);
                ImageView imgTeamLogo = (ImageView) helper.getView().findViewById(R.id.imgPlayerpPiacture);
                //对战类型 1个人赛，2团队赛
                int currentRaceType = 2;
                if (mRace.getRaceType() != null) {
                    currentRaceType = mRace.getRaceType();
                }
                String imgLogo = item.getLogo();
                if (NotNull.isNotNull(imgLogo)) {
                    //加载图片
                    ImageLoadUtils.displayNetImage(item.getLogo(), imgTeamLogo, IConstant.SCALETYPE_AVATAR);
                } else {
                    // With no logo, individual entries get the default avatar, and team entries
                    // pass a null URL to the image loader.
                    if (currentRaceType == 1) {
                        imgTeamLogo.setImageResource(R.drawable.ic_default_avatar);
                    } else {
                        ImageLoadUtils.displayNetImage(null, imgTeamLogo, IConstant.SCALETYPE_AVATAR);
                    }
                }
                // Sets the name in the item text, whether the entry is a team or a player.
                helper.setText(R.id.txtPlayerName, item.getName());
            }
        };
        //设置队伍GridView的适配器
        gridTeamJoin.setAdapter(adapterTeamJoin);
    }
}
