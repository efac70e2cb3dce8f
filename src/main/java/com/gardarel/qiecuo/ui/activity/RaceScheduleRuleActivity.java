/*
 * Shows the stages of a race's format as a list, one row per RaceSchedule fetched from
 * race.findRaceSchedule for the raceId in the incoming bundle. initView creates the adapter whose
 * convert fills each row with the stage number, teams in and out, points for win, draw and loss,
 * and the format type with an icon. When a stage has match rounds, the row also gets a table of
 * those rounds built by getLinearLayout. initData starts the request only when a raceId is
 * present. The response either replaces the adapter contents or shows a no-data view.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.MoneyUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.MatchRound;
import com.gardarel.qiecuo.model.RaceSchedule;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛事赛制主界面
 */
@ContentView(R.layout.race_schedule_rule_layout)
public class RaceScheduleRuleActivity extends BerActivity {

    @ViewInject(R.id.lsvRaceRule)
    private ListView lsvRaceRule;

    /**
     * Created in initView and refilled by getRaceSchedule through replaceAll.
     */
    private BerCommonAdapter<RaceSchedule> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindEvent();
        initData();
    }

    @Override
    public void initView() {
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.race_schedule_rule, 0, null, null);

        adapter = new BerCommonAdapter<RaceSchedule>(this, R.layout.race_rule_item) {

            @Override
            protected void convert(BaseAdapterHelper helper, RaceSchedule item) {
                int position = helper.getPosition();
                // Position is 0-based, so 1 is added before MoneyUtils turns the number into
                // Chinese numerals for the stage label.
                String roundName = MoneyUtils.numToChinese(position + 1 + "");
                helper.setText(R.id.txtRoundName, "第" + roundName + "阶段");// 第一阶段

                // Missing team counts fall back to 0, so a stage with lastTeamnum 8 and no
                // remainTeamnum reads "8进0".
                Integer lastTeamnum = item.getLastTeamnum() != null ? item.getLastTeamnum() : 0;
                Integer remainTeamnum = item.getRemainTeamnum() != null ? item.getRemainTeamnum() : 0;
                String advancedNumStr = lastTeamnum + "进" + remainTeamnum;
                helper.setText(R.id.advancedNum, advancedNumStr); // 2进1
                // Each present points value is appended in win, draw, loss order with no
                // separator, e.g. win 3, flat 1, lose 0 gives "胜+3平1负0". Only the win part carries
                // a plus sign, and a missing win leaves the text starting with 平.
                String integralRuleStr = "";
                Integer win = item.getWin();
                if (NotNull.isNotNull(win))
                    integralRuleStr = "胜+" + win; // 胜+2
                Integer flat = item.getFlat();
                if (NotNull.isNotNull(flat))
                    integralRuleStr += "平" + flat; // 平0
                Integer lose = item.getLose();
                if (NotNull.isNotNull(lose))
                    integralRuleStr += "负" + lose; // 负-1
                helper.setText(R.id.txtIntegralRule, integralRuleStr);

                helper.setText(R.id.txtRaceType, "赛制类型-" + item.getRaceTypeKey());
                helper.setText(R.id.txtRaceTypeDesc, item.getRaceTypeValue());// 返回来什么就显示什么

                Integer raceType = item.getRaceType();
                // Type 4 gets the eliminate icon; any other type, and a missing one, gets the loop
                // icon.
                if (NotNull.isNotNull(raceType) && raceType == 4)
                    helper.setImageResource(R.id.imgRaceType, R.drawable.ic_eliminate_desc);
                else
                    helper.setImageResource(R.id.imgRaceType, R.drawable.ic_loop_desc);

                helper.setText(R.id.txtRaceMethod, "比赛方式-" + item.getRaceWayKey());
                LinearLayout linearMethod = (LinearLayout) helper.getView(R.id.linearMethod);

                List<MatchRound> matchRoundSet = item.getMatchRoundSet();
                if (NotNull.isNotNull(matchRoundSet)) {
                    // Any table left from a previous item is removed, then a table for this
                    // item's rounds is built.
                    View child = linearMethod.getChildAt(0);
                    if (NotNull.isNotNull(child))
                        linearMethod.removeView(child);
                    linearMethod.addView(getLinearLayout(context, matchRoundSet));
                    helper.setVisible(R.id.linearRaceTyle, true);
                } else {
                    // Without rounds, a table added to this row for an earlier item is still
                    // removed, so the row never shows another stage's rounds, and the race type
                    // block is hidden.
                    View child = linearMethod.getChildAt(0);
                    if (NotNull.isNotNull(child))
                        linearMethod.removeView(child);
                    helper.setVisible(R.id.linearRaceTyle, false);
                }
            }
        };
        lsvRaceRule.setAdapter(adapter);
    }

    /**
     * 生成比赛方式列表：每一轮一行，显示序号、名称和局数
     */
    private LinearLayout getLinearLayout(Context context, List<MatchRound> matchRoundSet) {
        // The returned container stacks one horizontal row per MatchRound, in list order.
        LinearLayout linearLayout = new LinearLayout(context);
        // One LayoutParams instance is shared by every row.
        LinearLayout.LayoutParams paramsOuter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtils.dipToPixels(context, 10);
        for (int i = 0; i < matchRoundSet.size(); i++) {
            MatchRound matchRound = matchRoundSet.get(i);

            LinearLayout linearOuter = new LinearLayout(context);
            linearOuter.setLayoutParams(paramsOuter);
            linearOuter.setOrientation(LinearLayout.HORIZONTAL);
            linearOuter.setPadding(0, padding, 0, padding);


            FrameLayout frameLayout = new FrameLayout(context);
            // Weight 1 here against weight 2 each for name and inning splits the row width 1:2:2.
            LinearLayout.LayoutParams paramsFrame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            frameLayout.setPadding(padding * 2, 0, 0, 0);
            paramsFrame.gravity = Gravity.CENTER;
            frameLayout.setLayoutParams(paramsFrame);

            TextView textOrder = new TextView(context);
            // A fixed 23 dp square keeps the order number centered on the ic_msg_new background.
            LinearLayout.LayoutParams paramsTextOrder = new LinearLayout.LayoutParams(
                    ScreenUtils.dipToPixels(context, 23),// 23
                    ScreenUtils.dipToPixels(context, 23));// 23
            paramsTextOrder.gravity = Gravity.CENTER;
            textOrder.setLayoutParams(paramsTextOrder);

            textOrder.setTextColor(context.getResources().getColor(R.color.white));
            textOrder.setBackgroundResource(R.drawable.ic_msg_new);
            textOrder.setTextSize(14);
            textOrder.setGravity(Gravity.CENTER);
            frameLayout.addView(textOrder);
            linearOuter.addView(frameLayout);

            LinearLayout.LayoutParams paramsTextName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
            paramsTextName.gravity = Gravity.CENTER_HORIZONTAL;

            TextView textName = new TextView(context);
            textName.setLayoutParams(paramsTextName);
            textName.setTextColor(context.getResources().getColor(R.color.ff666666));
            textName.setTextSize(17);
            textName.setGravity(Gravity.CENTER);
            linearOuter.addView(textName);

            TextView textInning = new TextView(context);
            // Inning reuses paramsTextName, so the name and inning columns share one LayoutParams
            // and the same weight.
            textInning.setLayoutParams(paramsTextName);
            textInning.setTextColor(context.getResources().getColor(R.color.ff666666));
            textInning.setTextSize(17);
            textInning.setGravity(Gravity.CENTER);
            linearOuter.addView(textInning);
            // Displayed numbers start at 1, not at the list index.
            textOrder.setText(i + 1 + "");
            textName.setText(matchRound.getName());
            String inning = "";

            // Round 1 gives "一局决胜". An odd round n gives n局 followed by (n+1)/2胜, e.g. 5 gives
            // "5局3胜". An even or missing round leaves the text empty.
            Integer round = matchRound.getRound();
            if (NotNull.isNotNull(round)) {
                if (round == 1) {
                    inning = "一局决胜";
                } else if (round % 2 != 0) {
                    inning = round + "局" + ((round + 1) / 2) + "胜";
                }
            }

            textInning.setText(inning);

            // Backgrounds alternate by index, with page_bg on even indices starting from the first
            // row.
            if (i % 2 == 0)
                linearOuter.setBackgroundColor(context.getResources().getColor(R.color.page_bg));
            else
                linearOuter.setBackgroundColor(-2);

            linearLayout.addView(linearOuter);
        }
        return linearLayout;
    }

    public void bindEvent() {

    }

    // 将这几个字前一个字符的颜色设置为 ff666666
    private void initTextRedColor(String name, TextView textView, String champion, String second, String third) {
        // A keyword rejected by NotNull keeps position 0 and so gets no span. name must be
        // non-null whenever any keyword passes, because indexOf is called on it.
        int firstWordPosChampion = 0;
        int firstWordPosSecond = 0;
        int firstWordPosThird = 0;

        if (NotNull.isNotNull(champion))
            firstWordPosChampion = name.indexOf(champion);// 获取这几个字的起始位置
        if (NotNull.isNotNull(second))
            firstWordPosSecond = name.indexOf(second);
        if (NotNull.isNotNull(third))
            firstWordPosThird = name.indexOf(third);

        SpannableStringBuilder style = new SpannableStringBuilder(name);
        // indexOf gives -1 when the word is absent and 0 when it starts the name, and both fail
        // the > 0 test. Only the first occurrence is used, e.g. "ab冠军" with champion "冠军" found at
        // 2 colors index 1, the "b".
        if (firstWordPosChampion > 0)
            style.setSpan(new ForegroundColorSpan(getColor(R.color.ff666666)), firstWordPosChampion - 1, firstWordPosChampion, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (firstWordPosSecond > 0)
            style.setSpan(new ForegroundColorSpan(getColor(R.color.ff666666)), firstWordPosSecond - 1, firstWordPosSecond, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (firstWordPosThird > 0)
            style.setSpan(new ForegroundColorSpan(getColor(R.color.ff666666)), firstWordPosThird - 1, firstWordPosThird, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(style);
    }


    private void initData() {
        // raceId comes from the inherited bundle; without it no request is made and neither the
        // list nor the no-data view is filled.
        String raceId = bundle.getString("raceId");
        if (NotNull.isNotNull(raceId))
            getRaceSchedule(raceId);
    }

    /**
     * 获取赛制
     */
    private void getRaceSchedule(String raceId) {
        BerHttpClient client = BerHttpClient.getInstance(this);
        String url = Config.SERVER_URL + "/race.findRaceSchedule";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("raceId", raceId);
        client.post(url, params, new BerRequestCallBack<String>() {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                if ("0".equals(jsonResult.getCode())) {//请求成功
                    // Here the data field itself is parsed as the list, unlike the paged request,
                    // which reads a resultList field.
                    List<RaceSchedule> data = JsonTools.getListObject(jsonResult.getData(), RaceSchedule.class);
                    // An error code and a list rejected by NotNull both end in the same no-data
                    // view with "暂无赛制".
                    if (NotNull.isNotNull(data)) {
                        NoDataUtils.hideNodataView(RaceScheduleRuleActivity.this, lsvRaceRule);
                        adapter.replaceAll(data);
                    } else
                        NoDataUtils.showNodataView(RaceScheduleRuleActivity.this, lsvRaceRule, "暂无赛制");
                } else
                    NoDataUtils.showNodataView(RaceScheduleRuleActivity.this, lsvRaceRule, "暂无赛制");
            }
        });
    }


}
