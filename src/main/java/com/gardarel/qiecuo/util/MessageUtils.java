/*
 * Maps the JSON payload of a pushed message to the Intent that should open when the user acts on
 * it. Login state is checked first; then the numeric type2 field picks the target screen, and the
 * id field, plus raceId for notices, is passed as extras. For the two membership types the result
 * is null when isNatice is false, so callers must check for null.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.ui.activity.DynamicListActivity;
import com.gardarel.qiecuo.ui.activity.GameAuthPagerListActivity;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.ui.activity.MyGameListActivity;
import com.gardarel.qiecuo.ui.activity.RaceNoticeDetailsActivity;
import com.gardarel.qiecuo.ui.activity.RaceScheduleScoreActivity;

/**********************************************************
 * 类描 述：消息内容解析
 **********************************************************
 */
public class MessageUtils {
    public static Intent parseContent(Context context, String cusContent, boolean isNatice){
        LogUtils.s("MessageUtils----cusContent------------------------->" + cusContent);
        Intent intent = new Intent();
        // A logged-out user always lands on LoginActivity, whatever the payload says.
        if(!UserUtils.isLogin(context)){//是否已登录
            //未登录
            intent.setClass(context, LoginActivity.class);
        }else {//已登录
            // Empty content opens MainActivity with no extras.
            if(!NotNull.isNotNull(cusContent)){
                intent.setClass(context, MainActivity.class);
            }else{
                // A missing type2 defaults to 0, which falls into the default branch; a
                // non-numeric value makes parseInt throw NumberFormatException.
                int type2 = Integer.parseInt(JsonTools.getString(cusContent, "type2", "0"));
                String id = JsonTools.getString(cusContent, "id", "");
                // All cases share one Bundle, and only the cases that call putExtras attach it.
                Bundle bundle=new Bundle();
                switch (type2) {
                    case 1:
                        intent.setClass(context, MyGameListActivity.class);
                        break;
                    // Example: {"type2":"3","id":"R"} opens RaceScheduleScoreActivity with raceId
                    // "R"; types 2 and 3 take the same branch.
                    case 2://赛况消息---进入赛程赛况
                    case 3:
                        intent.setClass(context, RaceScheduleScoreActivity.class);
                        bundle.putString("raceId", id);
                        intent.putExtras(bundle);
                        break;
                    case 4://进入赛事公告详情
                        intent.setClass(context, RaceNoticeDetailsActivity.class);
                        bundle.putString("id", id);
                        // A notice carries its own id plus a separate raceId read from the
                        // payload; a missing raceId becomes an empty string.
                        bundle.putString("raceId", JsonTools.getString(cusContent, "raceId", ""));
                        intent.putExtras(bundle);
                        break;
                    case 5://赛事消息---进入赛事详情（单项第0个赛事）
                        intent.setClass(context, GameDetailSingleActivity.class);
                        // The Race carries only its id, and the target screen receives both
                        // indices as 0.
                        Race race = new Race();
                        race.setId(id);
                        bundle.putSerializable("race", race);
                        bundle.putInt("raceIndex", 0);
                        bundle.putInt("raceDetailIndex", 0);
                        intent.putExtras(bundle);
                        break;
                    case 6://战队认证消息
                        intent.setClass(context, GameAuthPagerListActivity.class);
                        break;
                    case 7:
                        intent.setClass(context, DynamicListActivity.class);
                        break;
                    case 8://踢人
                        // With isNatice true, MainActivity opens with checkId set to the radioMy
                        // id; otherwise null is returned and no screen is chosen.
                        if(isNatice){
                            bundle.putInt("checkId", R.id.radioMy);
                            intent.setClass(context, MainActivity.class);
                            intent.putExtras(bundle);
                        }else{
                            intent = null;
                        }
                        break;
                    case 9://进人
                        if(isNatice){
                            bundle.putInt("checkId", R.id.radioMy);
                            intent.setClass(context, MainActivity.class);
                            intent.putExtras(bundle);
                        }else{
                            intent = null;
                        }
                        break;
                    // Types 10 to 13 go to MainActivity with no extras, the same as the default
                    // branch.
                    case 10:
                        intent.setClass(context, MainActivity.class);
                        break;
                    case 11:
                        intent.setClass(context, MainActivity.class);
                        break;
                    case 12:
                        intent.setClass(context, MainActivity.class);
                        break;
                    case 13:
                        intent.setClass(context, MainActivity.class);
                        break;
                    default://其他
                        intent.setClass(context, MainActivity.class);

                        break;
                }
            }

        }
        // The result is null only for types 8 and 9 when isNatice is false.
        return intent;
    }
}
