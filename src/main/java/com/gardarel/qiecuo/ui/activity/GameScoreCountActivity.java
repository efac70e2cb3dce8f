/*
 * Drives a score-entry screen for one match round: it loads the round by the id passed in the
 * intent, shows both sides' names and logos, and builds two large score labels where a touch on
 * the top half adds a point and a touch on the bottom half removes one. A stopwatch can be started
 * and paused. A swap button animates the two sides and their score labels across to trade places.
 * A dialog toggles a forfeit flag for either side. Submitting writes the scores, or -1 for a
 * forfeited side, into the round, saves it and marks it changed; basketball and football codes
 * then open the signature screen, while the game-by-game sports return result 10001. The scores
 * and forfeit flags are fields shared by the touch handlers, the dialog and the submit step.
 */
package com.gardarel.qiecuo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.ClickUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.MyListView;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.model.RoundScore;
import com.gardarel.qiecuo.model.RoundScoreDetail;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.MyTimer;
import com.gardarel.qiecuo.util.RaceUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 录入分数界面 --- 篮球、足球、排球、羽毛球、乒乓球、网球
 */
@ContentView(R.layout.game_score_count_activity)
public class GameScoreCountActivity extends BerActivity{

    @ViewInject(R.id.txtHour)
    private TextView txtHour;
    @ViewInject(R.id.txtMinute)
    private TextView txtMinute;
    @ViewInject(R.id.txtSecond)
    private TextView txtSecond;
    /**
     * Its tag holds the stopwatch state: 1 while stopped, showing the start label, and 2 while
     * running; initView sets 1 and onClick flips it.
     */
    @ViewInject(R.id.btnGameTimer)
    private TextView btnGameTimer;//计时器
    @ViewInject(R.id.dampingScrollView)
    private ScrollView dampingScrollView;
    @ViewInject(R.id.linearFootballScore)
    private LinearLayout linearFootballScore;//足球录入分数
    @ViewInject(R.id.lvScoreFootball)
    private MyListView lvScoreFootball;//足球录入分数
    /**
     * Container that intiScoreView fills at run time with the left score label, the centre image
     * and the right score label, in that order.
     */
    @ViewInject(R.id.linear_score)
    private LinearLayout linear_score;
    @ViewInject(R.id.imgTeamLeft)
    private ImageView imgTeamLeft;
    @ViewInject(R.id.imgTeamRight)
    private ImageView imgTeamRight;
    @ViewInject(R.id.txtTeamLeft)
    private TextView txtTeamLeft;
    @ViewInject(R.id.txtTeamRight)
    private TextView txtTeamRight;
    @ViewInject(R.id.txtGameType)
    private TextView txtGameType;
    /**
     * The two team blocks and the centre block are measured in the swap branch of onClick to work
     * out how far the right team block must shift.
     */
    @ViewInject(R.id.linearTeamLeft)
    private LinearLayout linearTeamLeft;
    @ViewInject(R.id.linearTeamRight)
    private LinearLayout linearTeamRight;
    @ViewInject(R.id.linearCenter)
    private LinearLayout linearCenter;
    @ViewInject(R.id.imgRacePictureBG)
    private ImageView imgRacePictureBG;


    /**
     * Stopwatch that writes into the hour, minute and second labels; it is created in initView,
     * toggled by btnGameTimer and cancelled in onDestory.
     */
    private MyTimer mTimer;
    /**
     * The score labels' touch handlers change these values, and those handlers never take a score
     * below zero; an incoming value equal to ABSTENTION_VALUE is turned into 0 and the matching
     * forfeit flag is set.
     */
    private int leftSocre = 0;//左边分数
    private int rightScore = 0;//右边分数
    /**
     * Round being scored. initData loads it from RaceUtils and submit writes it back; the submit
     * and dialog code use it without a null check.
     */
    private RaceRound mRaceRound = null;
    /**
     * Sport code from the intent. Each code from 1 to 6 picks a title in initView; codes 1 and 2
     * are submitted as whole-match scores, and codes 3 to 6 as one game's score.
     */
    private int raceTypeCode = 0;//赛事类型
    /**
     * 1-based game number; submit writes into detail entry gameStartCount - 1, so game 1 uses
     * index 0.
     */
    private int gameStartCount = 0;//第几局
    /**
     * Index into the round's score-detail list that selects which RoundScore receives a per-game
     * result; it is also passed on to the signature screen.
     */
    private int scoreDetailType = 0;

    /**赛事弃权**/
    private static final int ABSTENTION_VALUE = -1;
    /**
     * Forfeit flags are set by the dialog toggles or by an incoming -1 score, and cleared by
     * touching that side's score. A set flag replaces that side's score with ABSTENTION_VALUE on
     * submit and skips the tie check.
     */
    private boolean isAbstentionOne = false;//弃权1（左边）
    private boolean isAbstentionTwo = false;//弃权2（右边）
    /**
     * Holds the most recently built forfeit dialog; each call to showDialogAbstention overwrites
     * it.
     */
    private static Dialog dialog;
    /**
     * The score labels are built in code by intiScoreView, so they stay null until initView has
     * run; the swap animation and the dialog's confirm handler use them.
     */
    private TextView txtScoreLeft = null;
    private TextView txtScoreImgCenter = null;
    private TextView txtScoreRight = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the round and fills in the header; if no round is found it stops after a toast,
        // leaving the names and logos unset.
        initData();
    }

    /**
     * 准备数据
     */
    private void initData() {
        String raceRoundId = (String) getSerializableExtra("raceRoundId");
        // RaceUtils looks the round up by the id passed in the intent, and every later step works
        // on the result.
        mRaceRound = RaceUtils.getRaceRound(context, raceRoundId);

        if(!NotNull.isNotNull(mRaceRound)) {
            CustomToast.showToast(context, R.string.no_data);
            return;
        }

        // Kept so that submit can pick the right RoundScore and pass the index on to the signature
        // screen.
        scoreDetailType = (Integer) getSerializableExtra("scoreDetailType");


        // Codes 1 and 2 score the whole match, so the game label is hidden; other codes show the
        // game type and number, e.g. gameStartCount 2 gives the name followed by 第2局.
        if(raceTypeCode == 1 || raceTypeCode == 2) {
            txtGameType.setVisibility(View.GONE);
        } else {
            String gameTypeName = getStringExtra("gameTypeName");
            txtGameType.setVisibility(View.VISIBLE);
            gameStartCount = (Integer) getSerializableExtra("gameStartCount");
            txtGameType.setText(gameTypeName + "  第" + gameStartCount + "局");
        }

        //加载主客图标
        String raceTypeStr = (String) ACache.get(context).getAsString("raceType");
        if (NotNull.isNotNull(raceTypeStr)) {
            String team1logo = mRaceRound.getTeam1logo();
            String team2logo = mRaceRound.getTeam2logo();

            int raceType = Integer.parseInt(raceTypeStr);
            // For cached value 1 an empty logo falls back to the default avatar; any other value
            // passes both logos straight to the loader, even when empty.
            if (1 == raceType) { //集体赛
                if (NotNull.isNotNull(team1logo)) {
                    ImageLoadUtils.displayNetImage(team1logo, imgTeamLeft, IConstant.SCALETYPE_AVATAR);
                } else {
                    imgTeamLeft.setImageResource(R.drawable.ic_default_avatar);
                }

                if (NotNull.isNotNull(team2logo)) {
                    ImageLoadUtils.displayNetImage(team2logo, imgTeamRight, IConstant.SCALETYPE_AVATAR);
                } else {
                    imgTeamRight.setImageResource(R.drawable.ic_default_avatar);
                }
            } else { //常规赛
                ImageLoadUtils.displayNetImage(team1logo, imgTeamLeft, IConstant.SCALETYPE_AVATAR);
                ImageLoadUtils.displayNetImage(team2logo, imgTeamRight, IConstant.SCALETYPE_AVATAR);
            }
        }


        txtTeamLeft.setText(mRaceRound.getTeam1name());
        txtTeamRight.setText(mRaceRound.getTeam2name());

    }


    /**
     * 初始化控件
     */
    @Override
    public void initView() {

        // Incoming scores; if reading them fails the exception is only printed and the fields keep
        // their previous values, 0 by default.
        try {
            leftSocre = getIntExtra("score1");
            rightScore = getIntExtra("score2");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //隐藏足球的
        linearFootballScore.setVisibility(View.GONE);

        // Read before the title is chosen and before the score view is built.
        raceTypeCode = getIntExtra("raceTypeCode");

        //设置标题栏
        String title = "";
        // Codes outside 1 to 6 leave the title empty.
        if(raceTypeCode == 1) {
            title = getString(R.string.scoring_basketball);
        } else if(raceTypeCode == 2) {
            title = getString(R.string.scoring_football);
        } else if(raceTypeCode == 3) {
            title = getString(R.string.scoring_volleyball);
        } else if(raceTypeCode == 4) {
            title = getString(R.string.scoring_shuttlecock);
        } else if(raceTypeCode == 5) {
            title = getString(R.string.scoring_tableball);
        } else if(raceTypeCode == 6) {
            title = getString(R.string.scoring_tennisball);
        }

        // The right-hand title button opens the forfeit dialog.
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, R.id.btnRight, title,
                getString(R.string.abstention), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogAbstention(GameScoreCountActivity.this);
                    }
                });

        //初始化秒表
        mTimer = new MyTimer(txtSecond, txtMinute, txtHour, true);
        // Tag 1 marks the stopwatch as not running, so the first press of btnGameTimer starts it.
        btnGameTimer.setTag(1);

        // Must run after leftSocre and rightScore are read above, because that is where an
        // incoming -1 is converted into a forfeit.
        intiScoreView();
    }


    /********************************************** 方法 **********************************************/
    @OnClick({R.id.btnScoreCommit,R.id.btnGameTimer, R.id.imgDuihuan})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnScoreCommit://提交

                // Ignores a tap that ClickUtils reports as too fast, so a quick double tap does
                // not submit twice.
                if(ClickUtils.isFastClick())
                    return;

                // The tie check applies only when neither side forfeited. Any tie is rejected when
                // the schedule's race type is 4; otherwise ties are rejected for every code except
                // football (2), so a 1-1 football result passes while a 2-2 volleyball game is
                // refused.
                if(!isAbstentionOne && !isAbstentionTwo) {
                    if(NotNull.isNotNull(mRaceRound.getSchedule())
                            && (mRaceRound.getSchedule().getRaceType().intValue() == 4
                            && leftSocre == rightScore)) {
                        CustomToast.showToast(context, "不能提交平的比分");
                        return;
                    }

                    if(raceTypeCode != 2 && leftSocre == rightScore) {
                        CustomToast.showToast(context, "不能提交平的比分");
                        return;
                    }
                }

                /** 足球和篮球 */
                if (raceTypeCode == 1
                        || raceTypeCode == 2) {

                    // Whole-match sports write the two totals straight onto the round, with -1 for
                    // a forfeited side.
                    if(isAbstentionOne) {
                        mRaceRound.setTeam1ScoreLocal(ABSTENTION_VALUE);
                    } else {
                        mRaceRound.setTeam1ScoreLocal(leftSocre);
                    }

                    if(isAbstentionTwo) {
                        mRaceRound.setTeam2ScoreLocal(ABSTENTION_VALUE);
                    } else {
                        mRaceRound.setTeam2ScoreLocal(rightScore);
                    }

                    // Extras for the signature screen; isAllCompleteGame is always true from this
                    // path.
                    Bundle bundle = new Bundle();
                    bundle.putInt("raceTypeCode", raceTypeCode);
                    bundle.putString("raceRoundId", mRaceRound.getId());
                    bundle.putInt("scoreDetailType", scoreDetailType);
                    bundle.putBoolean("isAllCompleteGame", true);

                    // The round is saved through RaceUtils and flagged as changed before this
                    // screen opens the next one and finishes.
                    RaceUtils.setRaceRound(context, mRaceRound);
                    RaceUtils.setRaceRoundChange(context, mRaceRound.getId(), true);

                    showActivity(GameSignConfirmActivity.class, bundle);
                    finish();
                }
                /** 排球、羽毛球、乒乓球、网球 */
                else if (raceTypeCode == 3
                        || raceTypeCode == 4
                        || raceTypeCode == 5
                        || raceTypeCode == 6) {
                    // Per-game sports take the RoundScore at scoreDetailType, then that score's
                    // game entry at gameStartCount - 1; both indexes must be in range, or get
                    // throws.
                    RoundScoreDetail roundScoreDetail = (RoundScoreDetail) ((RoundScore) mRaceRound.getScoreDetail()
                            .get(scoreDetailType)).getDetail().get(gameStartCount - 1);

                    if(isAbstentionOne) {
                        roundScoreDetail.setScore1(ABSTENTION_VALUE);
                    } else {
                        roundScoreDetail.setScore1(leftSocre);
                    }

                    if(isAbstentionTwo) {
                        roundScoreDetail.setScore2(ABSTENTION_VALUE);
                    } else {
                        roundScoreDetail.setScore2(rightScore);
                    }

                    RaceUtils.setRaceRound(context, mRaceRound);
                    RaceUtils.setRaceRoundChange(context, mRaceRound.getId(), true);

                    // Returns result code 10001 to the screen that started this one instead of
                    // opening a new screen.
                    setResult(10001);
                    finish();
                }

                // Codes other than 1 to 6 pass the tie check but change nothing.
                break;
            case R.id.btnGameTimer:

                /** 开始/暂停 */
                if((int) btnGameTimer.getTag() == 1) {
                    btnGameTimer.setTag(2);
                    btnGameTimer.setBackgroundResource(R.drawable.btn_red_circle);
                    btnGameTimer.setText(getString(R.string.pause));
                    btnGameTimer.setTextColor(getColor(R.color.white));
                    mTimer.setPause(false);
                } else {
                    btnGameTimer.setTag(1);
                    btnGameTimer.setBackgroundResource(R.drawable.btn_white_circle);
                    btnGameTimer.setText(getString(R.string.launch));
                    btnGameTimer.setTextColor(getColor(R.color.ff4cbd13));
                    mTimer.setPause(true);
                }
                break;

            case R.id.imgDuihuan:

                // The screen x positions of both team blocks and both score labels are read fresh
                // on each press, since after a swap the views have been laid out again.
                int[] location_teamLeft = new int[2];//linearTeamLeft的全局坐标
                linearTeamLeft.getLocationOnScreen(location_teamLeft);
                int teamXLeft = location_teamLeft[0];

                int[] location_teamRight = new int[2];//linearTeamRight的全局坐标
                linearTeamRight.getLocationOnScreen(location_teamRight);
                int teamXRight = location_teamRight[0];

                int[] location_teamCountScoreLeft = new int[2];//txtScoreLeft的全局坐标
                txtScoreLeft.getLocationOnScreen(location_teamCountScoreLeft);
                int teamCountScoreXLeft = location_teamCountScoreLeft[0];

                int[] location_teamCountScoreRight = new int[2];//txtScoreRight的全局坐标
                txtScoreRight.getLocationOnScreen(location_teamCountScoreRight);
                int teamCountScoreXRight = location_teamCountScoreRight[0];

                LogUtils.s("坐标------->teamXLeft: " + teamXLeft
                        + ", teamXRight: " + teamXRight
                        + ", teamCountScoreXLeft: " + teamCountScoreXLeft
                        + ", teamCountScoreXRight: " + teamCountScoreXRight);

                //队伍位移   计算得出
                int teamRightToLeft = linearTeamRight.getWidth() + linearCenter.getWidth();

                //分数位移   计算得出
                int countCcoreRightToLeft = txtScoreLeft.getWidth() + txtScoreImgCenter.getWidth()
                        + 15 * 2
                        + (ScreenUtils.getScreenWidth(GameScoreCountActivity.this)
                        - txtScoreLeft.getWidth() * 2 - txtScoreImgCenter.getWidth() - 15 * 2) / 2;

                // isDuiHuan alternates the direction: the first press moves each side towards the
                // other's x, and the next press moves them back, with the left shift applied to
                // the other team block.
                if(!isDuiHuan) {
                    startAnimationView(linearTeamLeft, teamXLeft, teamXRight, teamRightToLeft, false); //主队往客队的位置移动
                    startAnimationView(linearTeamRight, teamXRight, teamXLeft, teamRightToLeft, true); //客队往主队的位置移动

                    // The left score label uses a fixed shift of 42 px and the right one uses the
                    // computed offset; the other branch swaps these two values.
                    startAnimationView(txtScoreLeft, teamCountScoreXLeft, teamCountScoreXRight, 42, true);
                    startAnimationView(txtScoreRight, teamCountScoreXRight, teamCountScoreXLeft, countCcoreRightToLeft, true);

                    isDuiHuan = true;

                } else {
                    startAnimationView(linearTeamLeft, teamXLeft, teamXRight, teamRightToLeft, true); //主队往客队的位置移动
                    startAnimationView(linearTeamRight, teamXRight, teamXLeft, teamRightToLeft, false); //客队往主队的位置移动

                    startAnimationView(txtScoreLeft, teamCountScoreXLeft, teamCountScoreXRight, countCcoreRightToLeft, true);
                    startAnimationView(txtScoreRight, teamCountScoreXRight, teamCountScoreXLeft, 42, true);

                    isDuiHuan = false;
                }

                break;
        }
    }

    /**
     * Whether the sides are currently shown swapped; the swap branch of onClick reads and flips
     * it.
     */
    boolean isDuiHuan = false;//记录上一次是否已经发生对换   true--对换过了    false--没有对换

    //开始动画
    private void startAnimationView(final View view, final float startX, final float endX,
                                    final int rightToLeft, boolean isDuihuan) {
        TranslateAnimation translateAnimation = null;
        // Slides the view over 1000 ms. With isDuihuan both ends move left by rightToLeft, e.g.
        // startX 30, endX 570 and rightToLeft 540 animate from -510 to 30; without it the run is
        // from 30 to 570.
        if(isDuihuan) { //往左边移动
            translateAnimation = new TranslateAnimation(startX - rightToLeft, endX - rightToLeft, 0,
                    0);
        } else {
            translateAnimation = new TranslateAnimation(startX, endX, 0,
                    0);
        }
        translateAnimation.setInterpolator(GameScoreCountActivity.this, android.R.anim.accelerate_decelerate_interpolator);
        // setFillAfter holds the final frame until onAnimationEnd clears the animation and moves
        // the view itself.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(1000);
        translateAnimation.setStartOffset(0);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后把控件真正移动到终点位置
                int left = view.getLeft() + (int) (endX - startX);
                int top = view.getTop();
                int width = view.getWidth();
                int height = view.getHeight();
                // The real shift is endX - startX whatever rightToLeft is, e.g. 570 - 30 moves the
                // view right by 540 px; clearing the held animation first keeps its offset from
                // adding on top of the new layout.
                view.clearAnimation();
                view.layout(left, top, left + width, top + height);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(translateAnimation);
    }


    @Override
    protected void onDestory() {
        super.onDestory();
        // Pauses the stopwatch, then cancels it.
        mTimer.setPause(true);
        mTimer.setCancle();
    }


    /**
     * 比赛弃权Dialog
     */
    public void showDialogAbstention(Context context) {
        // Builds the forfeit dialog, which shows the team names and logos, one toggle icon per
        // side, a confirm button that updates the score labels and a cancel button that rolls the
        // flags back.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_abstention, null);

        ImageView imgAbstentionLeft = (ImageView) view.findViewById(R.id.imgAbstentionLeft);
        ImageView imgAbstentionRight = (ImageView) view.findViewById(R.id.imgAbstentionRight);
        TextView txtAbstentionLeft = (TextView) view.findViewById(R.id.txtAbstentionLeft);
        TextView txtAbstentionRight = (TextView) view.findViewById(R.id.txtAbstentionRight);

        final ImageView imgAbstentionOne = (ImageView) view.findViewById(R.id.imgAbstentionOne);
        final ImageView imgAbstentionTwo = (ImageView) view.findViewById(R.id.imgAbstentionTwo);


        //加载主客图标
        String raceTypeStr = (String) ACache.get(context).getAsString("raceType");
        // Same logo rules as initData: cached value 1 uses the default avatar for empty logos, any
        // other value loads both as given, and with no cached value no logo is loaded.
        if (NotNull.isNotNull(raceTypeStr)) {
            String team1logo = mRaceRound.getTeam1logo();
            String team2logo = mRaceRound.getTeam2logo();

            int raceType = Integer.parseInt(raceTypeStr);
            if (1 == raceType) { //集体赛
                if (NotNull.isNotNull(team1logo)) {
                    ImageLoadUtils.displayNetImage(team1logo, imgAbstentionLeft, IConstant.SCALETYPE_AVATAR);
                } else {
                    imgAbstentionLeft.setImageResource(R.drawable.ic_default_avatar);
                }

                if (NotNull.isNotNull(team2logo)) {
                    ImageLoadUtils.displayNetImage(team2logo, imgAbstentionRight, IConstant.SCALETYPE_AVATAR);
                } else {
                    imgAbstentionRight.setImageResource(R.drawable.ic_default_avatar);
                }
            } else { //常规赛
                ImageLoadUtils.displayNetImage(team1logo, imgAbstentionLeft, IConstant.SCALETYPE_AVATAR);
                ImageLoadUtils.displayNetImage(team2logo, imgAbstentionRight, IConstant.SCALETYPE_AVATAR);
            }
        }


        txtAbstentionLeft.setText(mRaceRound.getTeam1name());
        txtAbstentionRight.setText(mRaceRound.getTeam2name());

        // The icons show the current flags. The toggles below write the flags at once. Cancel
        // restores the flags held when the dialog opened, while the score labels change only on confirm.
        final boolean wasAbstentionOne = isAbstentionOne;
        final boolean wasAbstentionTwo = isAbstentionTwo;
        if(isAbstentionOne) {
            imgAbstentionOne.setImageResource(R.drawable.ic_abstention_yes);
        } else {
            imgAbstentionOne.setImageResource(R.drawable.ic_abstention_no);
        }

        if(isAbstentionTwo) {
            imgAbstentionTwo.setImageResource(R.drawable.ic_abstention_yes);
        } else {
            imgAbstentionTwo.setImageResource(R.drawable.ic_abstention_no);
        }

        //弃权操作
        imgAbstentionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toggle flips the flag at once and swaps the icon; the score labels keep
                // showing the old state until confirm.
                if(isAbstentionOne) {
                    imgAbstentionOne.setImageResource(R.drawable.ic_abstention_no);
                    isAbstentionOne = false;
                } else {
                    imgAbstentionOne.setImageResource(R.drawable.ic_abstention_yes);
                    isAbstentionOne = true;
                }
            }
        });

        imgAbstentionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAbstentionTwo) {
                    imgAbstentionTwo.setImageResource(R.drawable.ic_abstention_no);
                    isAbstentionTwo = false;
                } else {
                    imgAbstentionTwo.setImageResource(R.drawable.ic_abstention_yes);
                    isAbstentionTwo = true;
                }
            }
        });



        TextView txtDialogConfirm = (TextView) view.findViewById(R.id.txtDialogConfirm);
        TextView txtDialogCancel = (TextView) view.findViewById(R.id.txtDialogCancel);
        txtDialogCancel.setVisibility(View.VISIBLE);

        // Local dialog captured by both buttons; the static field below also keeps a reference to
        // the latest one.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        txtDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These handlers dismiss the dialog they belong to, even when another was shown later.
                isAbstentionOne = wasAbstentionOne;
                isAbstentionTwo = wasAbstentionTwo;
                dialog.dismiss();
            }
        });
        txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Confirm writes the forfeit text for a flagged side and the current score
                // otherwise; the scores themselves stay unchanged, so clearing a flag later shows
                // the old number again.
                if(isAbstentionOne) {
                    txtScoreLeft.setText(getString(R.string.abstention));
                } else {
                    txtScoreLeft.setText("" + leftSocre);
                }

                if(isAbstentionTwo) {
                    txtScoreRight.setText(getString(R.string.abstention));
                } else {
                    txtScoreRight.setText(rightScore + "");
                }
            }
        });

        GameScoreCountActivity.dialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        // Sized after show() to 90% of the screen width, e.g. 972 px on a 1080 px screen, with the
        // height wrapping the content.
        dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(context)*0.90),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击空白处不消失
        dialog.setCanceledOnTouchOutside(false);
    }


    //初始化动态计分
    private void intiScoreView() {
        //计算需要的分数的宽
        int ScoreTxtWidth = ScreenUtils.getScreenWidth(this) - 24; //去除左右间距
        // Each score label is a square of (screen width - 24 - 60 dp) / 2; e.g. a 1080 px screen
        // and a 180 px margin give (1056 - 180) / 2 = 438 px.
        int margin = ScreenUtils.dipToPixels(context, 60);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((ScoreTxtWidth - margin) / 2,
                (ScoreTxtWidth - margin) / 2);
        // 24 是linear_score的左右边距
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These 15 px side margins on the centre image are the 15 * 2 used in the swap offset.
        ilp.setMargins(15, 0, 15, 0);

        txtScoreLeft = new TextView(this);
        txtScoreLeft.setLayoutParams(lp);
        txtScoreLeft.setBackgroundResource(R.drawable.bg_anim_score_up);

        // An incoming ABSTENTION_VALUE shows the forfeit text, resets the score to 0 and sets the
        // flag, so later touches count from 0.
        if(leftSocre == ABSTENTION_VALUE) {
            txtScoreLeft.setText("弃权");
            leftSocre = 0;
            isAbstentionOne = true;
        } else {
            txtScoreLeft.setText(leftSocre + "");
        }

        txtScoreLeft.setTextSize(50);
        txtScoreLeft.setGravity(Gravity.CENTER);
        txtScoreLeft.setTextColor(getColor(R.color.white));
        txtScoreLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击下半部分减分，上半部分加分
                float y = event.getY();
                int h = v.getHeight();
                // The label is split at half its height: a touch below the middle subtracts one
                // unless the score is already 0, and a touch above adds one; e.g. with height 438,
                // y 300 subtracts. The event action is not checked, so every event this listener
                // receives counts.
                if (y > h / 2) {
                    if (leftSocre <= 0) {
                        return false;
                    }

                    txtScoreLeft.setBackgroundResource(R.drawable.bg_anim_score_down);
                    // The background is swapped to the matching animation drawable and run once as
                    // feedback.
                    AnimationDrawable animaUp = (AnimationDrawable) v.getBackground();
                    animaUp.run();
                    leftSocre--;
                    txtScoreLeft.setText(leftSocre + "");
                } else {
                    txtScoreLeft.setBackgroundResource(R.drawable.bg_anim_score_up);
                    AnimationDrawable animaDown = (AnimationDrawable) v.getBackground();
                    animaDown.run();
                    leftSocre++;
                    txtScoreLeft.setText(leftSocre + "");
                }


                //点击了分数 -- 不是弃权
                isAbstentionOne = false;

                // Returning false leaves the event unconsumed.
                return false;
            }
        });
        // Added first, so it sits at the left of linear_score.
        linear_score.addView(txtScoreLeft);

        // Centre image between the two scores; its width is part of the swap offset.
        txtScoreImgCenter = new TextView(this);
        txtScoreImgCenter.setBackgroundResource(R.drawable.ic_score_center);
        txtScoreImgCenter.setLayoutParams(ilp);
        linear_score.addView(txtScoreImgCenter);

        txtScoreRight = new TextView(this);
        txtScoreRight.setLayoutParams(lp);
        txtScoreRight.setBackgroundResource(R.drawable.bg_anim_score_up);

        // Mirrors the left label: -1 becomes the forfeit text, a score of 0 and a set flag.
        if(rightScore == ABSTENTION_VALUE) {
            txtScoreRight.setText("弃权");
            rightScore = 0;
            isAbstentionTwo = true;
        } else {
            txtScoreRight.setText(rightScore + "");
        }

        txtScoreRight.setTextSize(50);
        txtScoreRight.setGravity(Gravity.CENTER);
        txtScoreRight.setTextColor(getColor(R.color.white));
        txtScoreRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击下半部分减分，上半部分加分
                float y = event.getY();
                int h = v.getHeight();
                if (y > h / 2) {
                    // Same half-height rule as the left label, stopping at 0 on the way down.
                    if (rightScore <= 0) {
                        return false;
                    }

                    txtScoreRight.setBackgroundResource(R.drawable.bg_anim_score_down);
                    AnimationDrawable animaUp = (AnimationDrawable) v.getBackground();
                    animaUp.run();
                    rightScore--;
                    txtScoreRight.setText(rightScore + "");
                } else {
                    txtScoreRight.setBackgroundResource(R.drawable.bg_anim_score_up);
                    AnimationDrawable animaDown = (AnimationDrawable) v.getBackground();
                    animaDown.run();
                    rightScore++;
                    txtScoreRight.setText(rightScore + "");
                }

                //点击了分数 -- 不是弃权
                isAbstentionTwo = false;
                // Any counted touch clears the right forfeit flag, even if the dialog set it.
                return false;
            }
        });
        linear_score.addView(txtScoreRight);
    }
}
