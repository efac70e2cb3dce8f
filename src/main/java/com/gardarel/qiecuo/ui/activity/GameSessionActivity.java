/*
 * Shows one sub-event of a match round with its per-game scores, and sends the user on to score
 * entry, sign-off or one side's details. Each onResume loads the round by the raceRoundId extra.
 * calcTeamPoints then turns each sub-event's game scores into a tally of games won and stores the
 * round back, and initData fills the header and rebuilds one row per game through getLinearLayout.
 * The flags isCompleteSign, isCompleteOnce, isAllCompleteGame and isBothQuit are shared across
 * these steps: initData sets some before building rows, getLinearLayout sets others while building
 * them, and the click handler reads them later to choose a prompt. Score rows open
 * GameScoreCountActivity, and the signature button leads to GameSignConfirmActivity.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.ClickUtils;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.model.RoundScore;
import com.gardarel.qiecuo.model.RoundScoreDetail;
import com.gardarel.qiecuo.model.Team;
import com.gardarel.qiecuo.util.DialogUtils;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.RaceUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(value = R.layout.game_session_activity)
public class GameSessionActivity extends BerActivity{

    @ViewInject(R.id.imgLeft)
    private ImageView imgLeft;//左边角标
    @ViewInject(R.id.imgRight)
    private ImageView imgRight;//右边角标
    @ViewInject(R.id.imgMiddleLeft)
    private ImageView imgMiddleLeft;//左边角标
    @ViewInject(R.id.imgMiddleRight)
    private ImageView imgMiddleRight;//右边角标
    @ViewInject(R.id.txtCountScoreYes)
    private TextView txtCountScoreYes;//是否双方已确认比分

    @ViewInject(R.id.txtTeamNameLeft)
    private TextView txtTeamNameLeft;
    @ViewInject(R.id.txtTeamNameRight)
    private TextView txtTeamNameRight;

    @ViewInject(R.id.txtTeamLeftScore)
    private TextView txtTeamLeftScore;
    @ViewInject(R.id.txtTeamRightScore)
    private TextView txtTeamRightScore;
    @ViewInject(R.id.txtTotalScore)
    private TextView txtTotalScore;
    @ViewInject(R.id.txtRaceTime)
    private TextView txtRaceTime;
    @ViewInject(R.id.txtRaceAddress)
    private TextView txtRaceAddress;
    @ViewInject(R.id.linearScoreDynamic)
    private LinearLayout linearScoreDynamic;


    @ViewInject(R.id.txtGameTypeName)
    private TextView txtGameTypeName;//小项名称
    @ViewInject(R.id.btnSignature)
    private Button btnSignature;
    @ViewInject(R.id.linearGameType)
    private LinearLayout linearGameType;
    @ViewInject(R.id.txtGameTypeNumber)
    private TextView txtGameTypeNumber;//小项序号

    /**
     * Loaded again in every onResume and null when nothing is stored under the passed id; in that
     * case calcTeamPoints skips it and initData only shows a toast.
     */
    private RaceRound mRaceRound=null;
    /**
     * Read from the intent in initData and passed unchanged to the score-entry and sign-confirm
     * screens.
     */
    private int raceTypeCode=0;
    /**
     * Read from the intent as a serializable Integer; it is also shown one-based as the sub-event
     * number, so index 2 displays 3.
     */
    private int scoreDetailType=0;//当前小项在比分列表中的下标

    /**
     * Holds the current game rows so the next initData can remove them before adding fresh ones;
     * without this, each resume would stack another copy under linearScoreDynamic.
     */
    private LinearLayout linearOuter=null;
    /**
     * Sub-event name captured in initData and forwarded to GameSignConfirmActivity as roundName.
     */
    private String roundName="";
    /**
     * Reset to true before the rows are built, then cleared by getLinearLayout for any game shown
     * as not yet scored; it decides whether signing asks for confirmation first.
     */
    private boolean isAllCompleteGame=true;//是否全部完成比赛项目
    /**
     * Set by getLinearLayout whenever a row shows a score; it enables the red signature button
     * when the sub-event is not yet signed.
     */
    private boolean isCompleteOnce=false;//是否至少有一轮完成比赛项目
    /**
     * Must be set before the rows are built, because getLinearLayout reads it both to make scored
     * rows read-only and to show 0 : 0 for games with no score.
     */
    private boolean isCompleteSign=false;//是否双方确认比赛
    /**
     * True when any game of the shown sub-event is -1 on both sides; it is reset before the rows
     * are rebuilt and checked first by the signature button.
     */
    private boolean isBothQuit=false;//是否双方弃权
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The round is read again from RaceUtils on every resume instead of being kept, so any
        // change stored for it while another screen was open is shown when the user comes back.
        String raceRoundId=(String)getSerializableExtra("raceRoundId");
        mRaceRound = RaceUtils.getRaceRound(context,raceRoundId);

        //计算团体比赛的分值
        calcTeamPoints();

        // Runs after calcTeamPoints so the header score reads the recalculated tallies.
        initData();

    }

    /**
     * Recomputes each sub-event's score as games won per side from its game details, then stores
     * the round back through RaceUtils. For example, games 11:5, 7:11 and 11:9 give 2 and 1, and a
     * drawn game adds to neither side. A game at -1:-1 stops the count and marks the whole
     * sub-event as a forfeit by both sides, with score -1:-1 and the local forfeit flag set.
     */
    private void calcTeamPoints() {
        //计算每场比赛的比分
        if(mRaceRound!=null){
            if(mRaceRound.getScoreDetail()!=null){
                List<RoundScore> list=mRaceRound.getScoreDetail();
                // Every item is copied here; only items whose detail list is non-null get their
                // scores recalculated.
                List<RoundScore> list2=new ArrayList<>();
                for (RoundScore rScore:list) {
                    boolean isQuitBoth=false;//双方是否都弃权了
                    List<RoundScoreDetail> detail=rScore.getDetail();
                    if(detail!=null){
                        Integer subscore1=0;
                        Integer subscore2=0;
                        for (RoundScoreDetail rsDetail:detail){
                            Integer detailScore1=rsDetail.getScore1();
                            Integer detailScore2=rsDetail.getScore2();
                            // A game with either score missing has not been played yet and counts
                            // for neither side.
                            if(detailScore1!=null&&detailScore2!=null){
                                if(detailScore1>detailScore2){
                                    subscore1++;
                                }
                                if(detailScore1<detailScore2){
                                    subscore2++;
                                }
                                // Checked after the win tests, which both fail for -1:-1, so a
                                // game forfeited by both sides never adds a win; wins from earlier
                                // games are dropped because the forfeit values replace them.
                                if(detailScore1==-1&&detailScore2==-1){
                                    isQuitBoth=true;
                                    break;
                                }
                            }
                        }
                        if(isQuitBoth){
                            //双方都弃权了赋值为-1
                            rScore.setScore1(-1);
                            rScore.setScore2(-1);
                            rScore.setHasBothGiveupLocal(true);
                        }else {
                            rScore.setScore1(subscore1);
                            rScore.setScore2(subscore2);
                            // Clearing the local flag here lets a sub-event that was a forfeit on
                            // an earlier pass return to a normal score once its -1:-1 game is
                            // changed.
                            rScore.setHasBothGiveupLocal(false);
                        }
                    }
                    list2.add(rScore);

                }

                // The tallies were written into the same RoundScore objects, so the list stored
                // here carries them both into the saved round and into initData.
                mRaceRound.setScoreDetail(list2);
            }
            //保存计算后的场次数据
            RaceUtils.setRaceRound(context,mRaceRound);
        }
    }

    /**
     * Fills the screen from mRaceRound: avatars, names, time, court, the chosen sub-event's score
     * and one row per game. It then sets the signature button from the completion flags.
     */
    private void initData() {
        if(!NotNull.isNotNull(mRaceRound)){
            CustomToast.showToast(context,"没有场次数据");
        }else{

            // Both extras are read only when a round exists; scoreDetailType is unboxed from a
            // serializable Integer and later used directly as an index into the score list.
            raceTypeCode=getIntExtra("raceTypeCode");
            scoreDetailType=(Integer)getSerializableExtra("scoreDetailType");

            // The avatar mode comes from a cached raceType string, not from the Race object that
            // the avatar clicks read; if nothing is cached, the four images stay as they were.
            String raceTypeStr=ACache.get(context).getAsString("raceType");
            if(NotNull.isNotNull(raceTypeStr)){
                String team1logo=mRaceRound.getTeam1logo();//左边角标头像
                String team2logo=mRaceRound.getTeam2logo();//右边角标头像

                int raceType = Integer.parseInt(raceTypeStr);
                // In individual events a player with no logo gets the default avatar; the team
                // branch below loads whatever logo string it has.
                if (raceType==1){//个人赛事

                    if (NotNull.isNotNull(team1logo)){
                        ImageLoadUtils.displayNetImage(team1logo, imgLeft, IConstant.SCALETYPE_AVATAR);
                        ImageLoadUtils.displayNetImage(team1logo, imgMiddleLeft, IConstant.SCALETYPE_AVATAR);
                    }else{
                        imgLeft.setImageResource(R.drawable.ic_default_avatar);
                        imgMiddleLeft.setImageResource(R.drawable.ic_default_avatar);
                    }

                    if (NotNull.isNotNull(team2logo)){
                        ImageLoadUtils.displayNetImage(team2logo, imgRight, IConstant.SCALETYPE_AVATAR);
                        ImageLoadUtils.displayNetImage(team2logo, imgMiddleRight, IConstant.SCALETYPE_AVATAR);
                    }else{
                        imgRight.setImageResource(R.drawable.ic_default_avatar);
                        imgMiddleRight.setImageResource(R.drawable.ic_default_avatar);
                    }

                }else {
                    //左边第一框角标
                    ImageLoadUtils.displayNetImage(team1logo, imgLeft, IConstant.SCALETYPE_AVATAR);
                    //中间大角标
                    ImageLoadUtils.displayNetImage(team1logo, imgMiddleLeft, IConstant.SCALETYPE_AVATAR);
                    //右边第一框
                    ImageLoadUtils.displayNetImage(team2logo, imgRight, IConstant.SCALETYPE_AVATAR);
                    //中间大角标
                    ImageLoadUtils.displayNetImage(team2logo, imgMiddleRight, IConstant.SCALETYPE_AVATAR);
                }
            }

            txtTeamNameLeft.setText(mRaceRound.getTeam1name());//左边队伍名称
            txtTeamNameRight.setText(mRaceRound.getTeam2name());//右边队伍名称

            Long raceTime=mRaceRound.getRaceTime();
            // Time and court are set only when present, so a missing value keeps whatever text the
            // view already had.
            if(NotNull.isNotNull(raceTime)){
                txtRaceTime.setText(DateUtils.timestamp2String(raceTime,"yyyy-MM-dd  HH:mm"));//赛事时间
            }

            String siteNo=mRaceRound.getSiteNo();
            if(NotNull.isNotNull(siteNo)){
                txtRaceAddress.setText(siteNo+getString(R.string.site_no));//场地号
            }

            //动态生成小项的进球
            List<RoundScore> scoreDetail=mRaceRound.getScoreDetail();
            if(NotNull.isNotNull(scoreDetail)){
                // Indexes the list stored by calcTeamPoints, which keeps every item.
                RoundScore roundScore=scoreDetail.get(scoreDetailType);
                if(NotNull.isNotNull(roundScore)){
                    String gameTypeName=roundScore.getName();
                    // Unboxed into ints; for a sub-event with game details these are games won
                    // after calcTeamPoints, or -1 on each side for a local forfeit.
                    int score1=roundScore.getScore1();
                    int score2=roundScore.getScore2();
                    // Either the stored forfeit flag or the one set by calcTeamPoints replaces
                    // both scores with the forfeit label.
                    if(roundScore.isHasBothGiveup()||roundScore.isHasBothGiveupLocal()){
                        txtTeamLeftScore.setText("弃权");
                        txtTeamRightScore.setText("弃权");
                    }else{
                        txtTeamLeftScore.setText(score1+"");
                        txtTeamRightScore.setText(score2+"");
                    }

                    // One-based sub-event number, so index 0 shows 1.
                    txtGameTypeNumber.setText(""+(scoreDetailType+1));
                    roundName=roundScore.getName();
                    txtGameTypeName.setText(roundName);
                    txtTotalScore.setText(roundScore.getScore1()+"："+roundScore.getScore2());//总比分

                    // A sub-event counts as signed when it is confirmed or flagged as a forfeit by
                    // both sides; this must happen before the rows below are built.
                    if(roundScore.isConfirm()||roundScore.isHasBothGiveup()){
                        //已经双方已经确认了比分
                        isCompleteSign=true;
                    }

                    List<RoundScoreDetail> ListDetail=roundScore.getDetail();
                    if(NotNull.isNotNull(ListDetail)){
                        //先删除动态生成的
                        if(NotNull.isNotNull(linearOuter)){
                            linearScoreDynamic.removeView(linearOuter);
                        }

                        // The new container is filled completely before it is attached, and its
                        // rows read the isCompleteSign value set above.
                        linearOuter=new LinearLayout(context);
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearOuter.setLayoutParams(params);
                        linearOuter.setOrientation(LinearLayout.VERTICAL);

                        // Reset before the loop because getLinearLayout only ever clears
                        // isAllCompleteGame and this loop only ever sets isBothQuit.
                        isAllCompleteGame=true;
                        isBothQuit=false;
                        for (int i=0;i<ListDetail.size();i++){
                            RoundScoreDetail detail=ListDetail.get(i);
                            if(NotNull.isNotNull(detail.getScore1())&&NotNull.isNotNull(detail.getScore2())){
                                // Only a game with both sides at -1 counts as a forfeit game; one
                                // side at -1 does not set the flag.
                                if(detail.getScore1()==-1&&detail.getScore2()==-1){
                                    isBothQuit=true;
                                }
                            }
                            // Rows are numbered from 1 and receive the string forms of the scores,
                            // which decide in getLinearLayout whether a row shows a score or a
                            // start button.
                            linearOuter.addView(getLinearLayout(i+1,detail.getScore1Str(),detail.getScore2Str(),gameTypeName));
                        }

                        linearScoreDynamic.addView(linearOuter);
                    }
                }
            }

            // Signed: the button is disabled and hidden, and the confirmed text is shown in its
            // place.
            if(isCompleteSign){
                btnSignature.setEnabled(false);
                btnSignature.setBackgroundResource(R.drawable.btn_gray_circle);
                btnSignature.setText("双方已经确认比分");
                btnSignature.setVisibility(View.GONE);
                txtCountScoreYes.setVisibility(View.VISIBLE);

                txtCountScoreYes.setText(getString(R.string.scoring_count_yes));


            }else{
                // Unsigned with at least one scored game: the button is enabled and turned red;
                // with no scored game, it keeps its previous state.
                if(isCompleteOnce){
                    btnSignature.setEnabled(true);
                    btnSignature.setBackgroundResource(R.drawable.btn_red_circle);
                    txtCountScoreYes.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds one game row: a 1px top divider over a 75dp strip that holds the game label, a 1px
     * vertical divider and a score area. n is the one-based game number, and gameTypeName is
     * passed on to score entry. The method reads isCompleteSign and writes isCompleteOnce and
     * isAllCompleteGame, so it must run inside initData after those flags are set.
     */
    private LinearLayout getLinearLayout(int n,String score1,String score2,String gameTypeName){

        LinearLayout linearOuter=new LinearLayout(context);
        LinearLayout.LayoutParams paramsOuter=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearOuter.setLayoutParams(paramsOuter);
        linearOuter.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPixels(context, 75));

        LinearLayout linear=new LinearLayout(context);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setLayoutParams(params);

        // The label and the score area are both MATCH_PARENT wide with weights 2 and 1, so
        // LinearLayout shares the negative remainder by weight. In a 300px row the label gets
        // about 99px and the score area about 200px.
        LinearLayout.LayoutParams paramsText=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,2);
        paramsText.gravity=Gravity.CENTER;
        TextView textN=new TextView(context);
        textN.setGravity(Gravity.CENTER);
        textN.setLayoutParams(paramsText);
        textN.setTextColor(getColor(R.color.gray));
        textN.setTextSize(17);
        textN.setText("第"+n+"局");
        linear.addView(textN);

        LinearLayout.LayoutParams paramsView=new LinearLayout.LayoutParams(
                1, ViewGroup.LayoutParams.MATCH_PARENT);
        View viewH=new View(context);
        viewH.setLayoutParams(paramsView);
        viewH.setBackgroundColor(getColor(R.color.h_split));
        linear.addView(viewH);

        LinearLayout linearInner=new LinearLayout(context);
        LinearLayout.LayoutParams paramsInner=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        paramsInner.gravity=Gravity.CENTER;
        paramsInner.setMargins(0,ScreenUtils.dipToPixels(context,15),0,ScreenUtils.dipToPixels(context,15));
        linearInner.setOrientation(LinearLayout.HORIZONTAL);
        linearInner.setLayoutParams(paramsInner);
        linearInner.setGravity(Gravity.CENTER);
        TextView textScore=new TextView(context);
        textScore.setGravity(Gravity.CENTER);
        textScore.setTextSize(17);
        textScore.setTextColor(getColor(R.color.common));
        // A row shows a score when both strings pass NotNull or when the sub-event is signed; a
        // signed game without a score shows 0 : 0.
        if((NotNull.isNotNull(score1)&&NotNull.isNotNull(score2))||isCompleteSign){
            LinearLayout.LayoutParams paramsScore=new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsScore.gravity=Gravity.CENTER;
            textScore.setLayoutParams(paramsScore);
            if(NotNull.isNotNull(score1)&&NotNull.isNotNull(score2)){
                textScore.setText(score1+" : "+score2);
            }else{
                textScore.setText("0 : 0");
            }
            // Any scored row, or any row of a signed sub-event, counts as completed at least once.
            isCompleteOnce=true;

            // Rows of a signed sub-event stay read-only; only scored rows of an unsigned sub-event
            // open score entry for editing.
            if(!isCompleteSign){
                // The tag carries score1/score2/n for the listener; for example, 11/9/3 means
                // scores 11 and 9 for game 3.
                textScore.setTag(score1 + "/" + score2+"/"+n);
                textScore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str = v.getTag().toString();
                        String[] s = str.split("/");
                        int s1 = 0;
                        int s2 = 0;
                        // An empty part keeps 0, and a part that is not an integer becomes -1.
                        if(NotNull.isNotNull(s[0])){
                            try {
                                s1 = Integer.parseInt(s[0]);
                            }catch (Exception e){
                                s1=-1;
                                e.printStackTrace();
                            }
                        }

                        if(NotNull.isNotNull(s[1])){
                            try {
                                s2=Integer.parseInt(s[1]);
                            }catch (Exception e){
                                s2=-1;
                                e.printStackTrace();
                            }
                        }

                        // n was written into the tag as an integer, so this parse reads back the
                        // game number.
                        int gameStartCount=Integer.parseInt(s[2]);
                        Bundle bundle = new Bundle();
                        bundle.putString("raceRoundId",mRaceRound.getId());
                        bundle.putInt("gameStartCount",gameStartCount);
                        bundle.putInt("scoreDetailType",scoreDetailType);
                        bundle.putInt("raceTypeCode",raceTypeCode);
                        bundle.putString("gameTypeName",gameTypeName);
                        bundle.putInt("score1",s1);
                        bundle.putInt("score2",s2);
                        // Request code 10001; when the user comes back, onResume rebuilds the page
                        // from the stored round.
                        IntentUtils.showActivityForResult(GameSessionActivity.this, GameScoreCountActivity.class, bundle, 10001);

                    }
                });
            }


        }else{

            // Any unscored row in an unsigned sub-event makes signing ask for confirmation first.
            isAllCompleteGame=false;
            LinearLayout.LayoutParams paramsScore=new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsScore.gravity=Gravity.CENTER;
            paramsScore.setMargins(ScreenUtils.dipToPixels(context, 25), 0, ScreenUtils.dipToPixels(context, 25), 0);
            textScore.setLayoutParams(paramsScore);
            textScore.setBackgroundResource(R.drawable.btn_score_round);
            textScore.setPadding(0, ScreenUtils.dipToPixels(context, 12), 0, ScreenUtils.dipToPixels(context, 12));
            textScore.setText(R.string.game_session_start_score);
            // Only the game number goes into the tag, and score entry starts from 0:0.
            textScore.setTag(n);
            textScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putString("raceRoundId",mRaceRound.getId());
                    int tag=Integer.parseInt(v.getTag().toString());
                    bundle.putInt("gameStartCount",tag);
                    bundle.putInt("scoreDetailType",scoreDetailType);
                    bundle.putInt("raceTypeCode",raceTypeCode);
                    bundle.putInt("score1",0);
                    bundle.putInt("score2",0);
                    bundle.putString("gameTypeName",gameTypeName);
                    IntentUtils.showActivityForResult(GameSessionActivity.this, GameScoreCountActivity.class, bundle, 10001);
                }
            });
        }

        linearInner.addView(textScore);
        linear.addView(linearInner);

        LinearLayout.LayoutParams paramsV=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        View viewV=new View(context);
        viewV.setLayoutParams(paramsV);
        viewV.setBackgroundColor(getColor(R.color.h_split));
        // Added before the strip, so the divider sits on top of each row.
        linearOuter.addView(viewV);

        linearOuter.addView(linear);

        return linearOuter;
    }

    @Override
    public void initView() {
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.game_session, 0,
                null, null);
    }

    @OnClick({R.id.imgLeft, R.id.imgRight, R.id.btnSignature})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignature:
                // Taps for which ClickUtils.isFastClick is true are ignored.
                if (!ClickUtils.isFastClick()) {
                    // A game forfeited by both sides gets its own prompt, which takes priority
                    // over the incomplete-games prompt; the break leaves the switch.
                    if(isBothQuit){
                        DialogUtils.showDialog(this, null, getString(R.string.game_session_both_quit_tip), new DialogUtils.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showNextActivity();
                            }
                        });
                        break;
                    }
                    //判断是否项目都完成了，没有完成提示后再提交
                    if (!isAllCompleteGame){
                        // Unscored games need a confirmation before signing; when every game is
                        // scored, sign confirmation opens directly.
                        DialogUtils.showDialog(this, null, getString(R.string.game_session_comfirn_commit), new DialogUtils.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showNextActivity();
                            }
                        });
                    }else {
                        showNextActivity();
                    }

                }

                break;
            case R.id.imgLeft:
                // The race type here comes from the stored Race and defaults to 2 (team) when
                // unset; 2 opens the left team's members, 1 opens player 1's scores, and any other
                // value does nothing.
                Race raceLeft=RaceUtils.getRace(this);
                Integer raceTypeLeft = null;
                if (raceLeft.getRaceType()!=null) {
                    raceTypeLeft = raceLeft.getRaceType().intValue();
                }else {
                    raceTypeLeft = 2;
                }
                if (raceTypeLeft==2){//团体赛
                    goToTeamMember(raceLeft, mRaceRound.getTeam1());
                }else if(raceTypeLeft==1){//个人赛
                    goToPersonScore(mRaceRound.getUserid1());
                }

                break;

            case R.id.imgRight:
                // Same rule for the right side, using team2 and userid2.
                Race raceRight=RaceUtils.getRace(this);
                Integer raceTypeRight = null;
                if (raceRight.getRaceType() != null) {
                    raceTypeRight = raceRight.getRaceType().intValue();
                }else {
                    raceTypeRight = 2;
                }
                if (raceTypeRight==2){//团体赛
                    goToTeamMember(raceRight, mRaceRound.getTeam2());
                }else if(raceTypeRight==1){//个人赛
                    goToPersonScore(mRaceRound.getUserid2());
                }

                break;
        }

    }

    /**
     * Passes the sign screen the round id, the sub-event index and name, the type code, and
     * whether every game was scored.
     */
    private void showNextActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("raceTypeCode", raceTypeCode);
        bundle.putString("raceRoundId", mRaceRound.getId());
        bundle.putInt("scoreDetailType",scoreDetailType);
        bundle.putBoolean("isAllCompleteGame",isAllCompleteGame);
        bundle.putString("roundName",roundName);

        showActivity(GameSignConfirmActivity.class, bundle);
    }

    /**
     * Only the team id is known here, so a Team is created with just that id; team_manage_tag is
     * sent as 2.
     */
    private void goToTeamMember(Race race,String teamId){
        Bundle bundle = new Bundle();
        bundle.putSerializable("race", race);
        Team team =new Team();
        team.setId(teamId);
        bundle.putSerializable("team", team);
        bundle.putSerializable("team_manage_tag", 2);
        showActivity(TeamMemberActivity.class, bundle);
    }

    /**
     * Opens the score screen for the given player id.
     */
    private void goToPersonScore(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        showActivity(MyScoreActivity.class, bundle);
    }


}
