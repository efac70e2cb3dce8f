/*
 * Builds one ViewPager page per Race, showing the current user's avatar and nickname, a
 * scoring-authorization line with the round count in red, and the race's logo and title. Each page
 * view serves as its own page key: instantiateItem adds it to the container and destroyItem
 * removes the same view. Tapping a page caches the race type, stores the race through RaceUtils
 * and opens GameListActivity with the race data in a Bundle. The list comes from the two-argument
 * constructor or from setList, and only setList triggers a refresh.
 */
package com.gardarel.qiecuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceType;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.GameListActivity;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.RaceUtils;
import com.gardarel.qiecuo.util.UserUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameAuthPagerAdapter extends PagerAdapter {
    private List<Race> mList;//参赛内容

    /**
     * Format for the authorization line; %s receives the round count, which is the only run of
     * digits in the result.
     */
    private static final String GAME_SCORE_AUTH = "比赛计分授权%s场";
    private Context mContext;

    public GameAuthPagerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the whole list and notifies the pager so it rebuilds its pages.
     */
    public void setList(List<Race> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public GameAuthPagerAdapter(Context context, List<Race> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager shows nothing until a list arrives.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own View, matching what instantiateItem returns.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.game_auth_pager_item, null);
        ImageView imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
        TextView txtJudgeName = (TextView) view.findViewById(R.id.txtJudgeName);  //裁判昵称
        TextView txtJudgeAuthCount = (TextView) view.findViewById(R.id.txtJudgeAuthCount); //授权场次
        ImageView imgGameLogo = (ImageView) view.findViewById(R.id.imgGameLogo);
        TextView txtGameName = (TextView) view.findViewById(R.id.txtGameName);
        // The avatar and nickname come from the current user, so every page shows the same judge
        // details and only the race fields differ.
        final Race race = mList.get(position);
        User user = UserUtils.getUser(context);
        String avatar = user.getAvatar();
        if (NotNull.isNotNull(avatar)) {
            ImageLoadUtils.displayNetImage( avatar, imgAvatar,IConstant.SCALETYPE_AVATAR);
        }
        txtJudgeName.setText(user.getNickname());
        Integer roundCount = race.getRoundCount();
        // The authorization line is set only when a round count exists; otherwise the layout's
        // default text stays.
        if (NotNull.isNotNull(roundCount)) {
            String string = String.format(GAME_SCORE_AUTH, roundCount);
            initTextRedColor(string, txtJudgeAuthCount);
        }
        String logo = race.getPic();
        ImageLoadUtils.displayNetImage( logo, imgGameLogo,IConstant.SCALETYPE_LARGE);
        String title = race.getTitle();
        txtGameName.setText(title);
        // The page index is written into the Race so the click handler can pass it on as
        // racePosition.
        race.setPosition(position);
        // The tag carries the race to the click listener, which reads it back from the clicked
        // view.
        view.setTag(race);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Race race = (Race) view.getTag();
                Integer raceType = race.getRaceType();
                // A missing race type is cached as "0".
                raceType = NotNull.isNotNull(raceType) ? raceType : 0;
                ACache.get(mContext).put("raceType",raceType+"");
                RaceType type = race.getType();
                Bundle bundle = new Bundle();
                bundle.putSerializable("mRace", race);
                bundle.putInt("game_score_auth_count", race.getRoundCount());
                if (NotNull.isNotNull(type)) {
                    bundle.putInt("raceTypeCode", type.getCode());
                }
                bundle.putInt("racePosition",race.getPosition());
                RaceUtils.setRace(mContext, race);
                // Only type codes 1 through 6 open GameListActivity; for any other code or a null
                // type nothing opens, though the race type is still cached and the race still
                // stored by RaceUtils.
                if (NotNull.isNotNull(type)) {
                    if (type.getCode() == 1 || type.getCode() == 2) {
                        IntentUtils.showActivity((Activity) mContext, GameListActivity.class, bundle);
                    } else if (type.getCode() == 3 || type.getCode() == 4 || type.getCode() == 5 || type.getCode() == 6) {
                        IntentUtils.showActivity((Activity) mContext, GameListActivity.class, bundle);
                    }
                }
            }
        });
        container.addView(view);
        return view;
    }

    /**
     * 设置文字的字体颜色
     */
    protected void initTextRedColor(String string, TextView contentTv) {
        // Counts the digit characters and records the index of the last one, then colors the range
        // of that length ending at the last digit. For "比赛计分授权12场", the digits sit at indices 6
        // and 7, so count is 2 and end becomes 8, coloring 6 to 8.
        char tmpStr;
        int count = 0;
        int end = 0;
        for (int i = 0; i < string.length(); i++) {
            tmpStr = string.charAt(i);
            String temp = String.valueOf(tmpStr);
            Pattern pat = Pattern.compile("[0-9]*");
            Matcher matcher = pat.matcher(temp);
            if (matcher.matches()) {
                count++;
                end = i;
            }
        }
        // Moves end past the last digit because the span end is exclusive.
        ++end;
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        // With no digits the text is set uncolored.
        if (count != 0) {
            style.setSpan(
                    new ForegroundColorSpan(Color.RED),
                    end - count,
                    end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置指定位置文字的颜色
        }
        contentTv.setText(style);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as the page key.
        container.removeView((View) object);
    }

}
