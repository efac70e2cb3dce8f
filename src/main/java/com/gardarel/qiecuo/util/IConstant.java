/*
 * Shared numeric and string codes for cache storage, scanner requests, race, sign-up and follow
 * states, image size queries, refresh and login results, and defaults.
 */
package com.gardarel.qiecuo.util;

import android.os.Environment;

import java.io.File;

public class IConstant {
    /**
     * Evaluated once when the class loads, from the external storage root; it ends with a
     * separator so a file name can be appended directly.
     */
    public static final String QIECUO_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "BerQieCuo" + File.separator;

    //DATA_CACHE_DIC
    public static final String DATA_CACHE_DIC = "QieCuo";
    public static final String LOADING_PNG_NAME = "qcloading.png";

    //扫描器参数
    public static final int SCANER_REQUEST_CODE = 1;
    public static final String QR_CODE_JUDGE = "001";
    public static final String QR_CODE_EASY_RACE = "002";
    public static final String QR_FROM = "qiecuo";


    //SEX
    public static final int SEX_MAN = 1;
    public static final int SEX_WOMAN = 2;

    //赛事
    public static final int RACE_PUBLIC = 1;
    public static final int RACE_INVITE = 2;
    public static final int RACE_PAUSE = 2;
    public static final int RACE_SCHEDULE_4 = 4;
    public static final int RACE_DELETE = 9;

    //赛事类型
    public static final int RACE_TYPE_PERSON = 1;
    public static final int RACE_TYPE_TEAM = 2;

    //关注状态
    public static final int FOLLOWUP_STATUS_1 = 1;//关注
    public static final int FOLLOWUP_STATUS_2 = 2;//粉丝
    //followUpType
    public static final int FOLLOWUP_TYPE_1 = 1;//关注
    public static final int FOLLOWUP_TYPE_2 = 2;//个人赛事
    public static final int FOLLOWUP_TYPE_3 = 3;//比赛中轮次
    //报名比赛
    public static final int SIGNUPING = 1;//已报名
    public static final int SIGNUP_SUCCESS = 2;//审核通过
    public static final int SIGNUP_REFUSE = 3;//审核拒绝
    public static final int SIGNUP_CANCEL = 4;//取消报名
    public static final int SIGNUP_REMOVE_QUALIFY = 5;//取消资格
    //阶段的定义
    public static final int RACE_STATUS_ALL = 0;//全部
    public static final int RACE_STATUS_SIGNING = 1;//报名中
    public static final int RACE_STATUS_PRO = 2;//正在进行
    public static final int RACE_STATUS_END = 3;//已经结束
    //弃权
    public static final int QUIT_VALUE = -1;//弃权
    public static final String QUIT = "弃权";

    // scale宽高
    public static final int SCALETYPE_AVATAR_W = 120;
    public static final int SCALETYPE_AVATAR_H = 120;
    /**
     * A compile-time constant, "?w=120&h=120", appended after an image id by the scaleType
     * overload of ImageLoadUtils.displayNetImage.
     */
    public static final String SCALETYPE_AVATAR = "?w=" + SCALETYPE_AVATAR_W + "&h=" + SCALETYPE_AVATAR_H;
    //宽高
    public static int SCALETYPE_SMALL_W = 150;
    public static int SCALETYPE_SMALL_H = 150;
    public static final String SCALETYPE_SMALL = "?w=" + SCALETYPE_SMALL_W + "&h=" + SCALETYPE_SMALL_H;
    //列表缩略图
    public static int SCALETYPE_MIDDLE_W = 640;
    public static int SCALETYPE_MIDDLE_H = 437;
    /**
     * Yields "?w=640&h=437", a non-square size, unlike the avatar and small queries.
     */
    public static final String SCALETYPE_MIDDlE = "?w=" + SCALETYPE_MIDDLE_W + "&h=" + SCALETYPE_MIDDLE_H;
    public static int SCALETYPE_LARGE_W = 800;
    public static int SCALETYPE_LARGE_H = 600;
    public static final String SCALETYPE_LARGE = "?w=" + SCALETYPE_LARGE_W + "&h=" + SCALETYPE_LARGE_H;

    //Advertisement type
    public static final int BANNER_RACE = 1;//赛事广告逻辑
    public static final int BANNER_HTML = 2;//广告类型赛事的逻辑处理

    //刷新的方式
    public static final String HEAD_REFRESH = "1";//顶部刷新
    public static final String BOTTOM_REFRESH = "2";//底部刷新

    //登录的参数
    public static final String LOGIN_SUCCESS = "0"; //登陆成功
    public static final String LOGIN_USER_NOTEXIST = "1"; //用户不存在
    public static final String LOGIN_PWD_VALID = "2"; //密码错误
    public static final String LOGIN_USER_ACTIVATE = "3"; //用户未激活

    //#默认城市id
    public static final String DEFAULT_CITYID = "440300";//用户的默认城市
    public static final String DEFAULT_CITYNAME = "深圳";//用户的默认城市

    //MSG
    public static final int PAGE_SIZE = 10;
}
