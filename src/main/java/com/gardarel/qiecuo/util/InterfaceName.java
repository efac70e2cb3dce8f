/*
 * Relative server paths for login, user, follow, race, scoring, feed, file and message requests,
 * plus one absolute address. Each relative value is meant to be appended to a server base URL, as
 * ImageLoadUtils does with DOWNLOAD and Config.IMAGE_SER_URL. Fields of an interface are
 * implicitly public, static and final, so the ones declared without those modifiers are constants
 * too.
 */
package com.gardarel.qiecuo.util;

public interface InterfaceName {

    /**
     * Login paths sit under /passport-web and end in .xhtml, unlike the dotted module.action form
     * used by most other entries.
     */
    public String LOGIN = "/passport-web/login/dologin.xhtml";//登陆
    public String LOGIN_HTIRD_PARTY = "/passport-web/login/bind_sns.xhtml";//第三方登陆
    public String LOGIN_HP_CHECK_HAS_MOBILE = "/user.check_has_reg_mobile";
    public String BIND_CANCEL = "/user.unbind_sns";

    /**
     * These have no explicit modifiers but are still public static final; as compile-time
     * constants their values are copied into calling classes, which must be recompiled after a
     * change.
     */
    public String USER_REGISTER = "/user.add";
    public String USER_NICKNAME_EXISTS = "/user.nickname_exists";
    public String USER_USERNAME_EXISTS = "/user.username_exists";
    public String USER_MOBILE_EXISTS = "/user.mobile_exists";
    public String USER_SEND_VALIDECODE = "/user.send_validecode";
    public String USER_VERIFY_VALIDECODE = "/user.verfy_validecode";
    public String USER_UPDATE_MOBILE = "/user.update_mobile";
    public String USER_FIND_PWD = "/user.find_pwd";
    public String USER_FIND_COUNTRY = "/user.find_country";
    public String USER_FIND_DICTIONARY = "/user.find_dictionary";//获取字典
    public String USER_FIND_BY_ID = "/user.find_by_id";
    public String USER_FIND_APP_VERSION = "/user.find_app_version";
    public static final String USER_UPDATE = "/user.update";
    public static final String USER_UPDATE_PWD = "/user.update_pwd";
    public static final String USER_FEED_BACK = "/user.add_feedback";
    public static final String USER_FIND_AVATAR = "/user.find_avatar";

    public static final String FIND_FOLLOW = "/user.find_follow";
    public static final String RACE_FOLLOW_JOIN = "/race.findRace4FollowJoin";
    public static final String ADD_FOLLOW = "/user.add_follow";//关注
    public static final String UPDATA_FOLLOW_STATUS = "/user.update_follow_status";//取消关注


    public static final String RACE_RESULT_MERGE = "/race.statsMyRaceResultMerge";
    public static final String USER_FIND_HOBBY_LIST = "/user.find_hobby_list";

    public static final String MY_RACE_RESULT = "/race.statsMyRaceResult";
    public static final String ADVERTISE_LIST = "/advertise.get_list";
    public static final String ALL_RACE_LIST = "/race.findIndexRace";
    public static final String RACE_TYPE = "/race.findRaceType";
    public static final String RACE_RONND_GROUP = "/race.findRaceRoundGroup";
    /**
     * Holds the same path as RACE_FIND_RACE_4JOIN, but the fields are separate, so editing one
     * value leaves the other unchanged.
     */
    public static final String MY_JOIN_RACE_LIST = "/race.findRace4Join";//我参与的赛事
    public static final String PAGE_RACE_ROUND = "/race.findPageRaceRound";//赛事阶段
    public static final String FIND_PAGE_EACE_NOTICE = "/race.findPageRaceNotice";//比赛公告
    public static final String FIND_RACE_NOTICE_DETAIL = "/race.findRaceNoticeDetail";//比赛公告详情
    public static final String FIND_RACE_SCHEDULE = "/race.findRaceSchedule";//赛事赛程


    public static final String FIND_TEAM_BY_ID = "/race.find_team_by_id";//线下赛的编辑队伍
    public static final String UPDATE_TEAM = "/race.update_by_teamid";//编辑队伍
    public static final String VERIFY_INVITE_CODE = "/race.verifyInviteCode";//验证邀请码
    public static final String RACE_ADD_SIGNUP_RECORD = "/race.add_signup_record";//报名比赛
    public static final String RACE_CANCEL_SIGNUP = "/race.cancel_signup";
    public static final String COMMENT_LIST = "/race.find_comment_list";//评论列表
    public static final String ADD_COMMENT = "/race.add_comment";//添加评论
    public static final String DELETE_INVITE_RECORD = "/race.delete_invite_record";//删除邀请的记录


    //评委计分模块
    public static final String SCORE_RACE_ROUND = "/score.find_race_round";//查找要评委打分的赛事阶段信息
    /**
     * Holds the same path as SCORE_FIND below, so both fields reach one endpoint.
     */
    public static final String SCORE_FIND_REFEREE = "/score.find_referee";//检验评委权限
    public static final String SCORE_FIND = "/score.find_referee";//查询评委信息
    public static final String SCORE_SAVE_SCORE = "/score.save_score";//保存计分结果（评委打分）
    public static final String SCORE_SAVE_AUTHORIZE = "/score.save_authorize";//评委手动授权
    public static final String SCORE_SAVE_SCAN_AUTHORIZE = "/score.save_scan_authorize";//评委二维码授权
    public static final String SCORE_SAVE_SET_SCORE = "/score.save_set_score";//赛程发布后的计分保存
    public static final String SCORE_SAVE_SIGN = "/score.save_sign";//标记赛程发布后的计分保存
    public static final String SCORE_CONFIRM_SCORE = "/score.confirm_score";//评委确认打分

    public static final String FIND_RACEAREA = "/race.findRaceArea";//获取赛区列表
    public static final String FIND_RACE_FEED_PAGE = "/race_feed.find_race_feed_page";//赛事动态列表
    public static final String UPDATE_RACE_FEED = "/race_feed.update_race_feed";//更新赛事动态
    public static final String FIND_RACE_FEED_BYID = "/race_feed.find_race_feed_by_id";//赛事动态详情
    /**
     * Holds the same path as RACE_TEAM, so both issue the same request.
     */
    public static final String GET_JOIN_TEAM_LIST = "/race.find_by_raceid";//赛事参与队伍
    public static final String TEAM_MEMBER_LIST = "/race.find_by_teamid";//队伍成员列表
    public static final String TEAM_INTEGRAL_RANK_LIST = "/race.statsTeamRaceResult";//赛事队伍积分排行榜
    public static final String ELIMINATE_RACERESULT = "/race.statsFinalRaceResult1";//淘汰赛赛积分排行榜和淘汰赛赛本轮战况
    public static final String LOOP_RACERESULT = "/race.statsFinalRaceResult2";//循环赛和循环淘汰赛积分排行榜
    public static final String FIND_FINAL_RACE_HEADER = "/race.findFinalRaceHeader";//淘汰赛和循环赛多轮积分排行榜左侧列表
    public static final String RACE_TEAM = "/race.find_by_raceid";//线上赛参赛队伍
    public static final String RACE_INFO = "/race.find_by_id";
    /**
     * Declared static but not final; in an interface they are final regardless and cannot be
     * reassigned.
     */
    public static String FIND_FEED_COMMENT_PAGE = "/race_feed.find_feed_comment_page";
    public static String ADD_FEED_COMMENT = "/race_feed.add_feed_comment";
    public static String RACE_FEED_ADD = "/race_feed.add_race_feed";
    public static String UPDATE_FEED_COMMENT = "/race_feed.update_feed_comment";

    public static final String RACE_FIND_RACE_4JOIN = "/race.findRace4Join";//(更多赛事)赛事列表剪裁

    public static final String RACE_FEED_FIND_FEED_MSG = "/race_feed.find_feed_msg";//消息列表
    public static final String RACE_FEED_UPDATE_FEED_MSG = "/race_feed.update_feed_msg";

    //文件上传
    public static final String UPLOAD_FILE = "/fileServer/uploadfile.xhtml?isMobile=1";
    /**
     * ImageLoadUtils places an image id, and optionally an IConstant size query, directly after
     * this path.
     */
    public static final String DOWNLOAD = "/fileServer/imageTemp";

    /**
     * Message paths use a /bermq prefix rather than the dotted module.action form.
     */
    public String MSG_GETMSG_LIST = "/bermq/getMsgList";
    public String MSG_POST_READ_LIST = "/bermq/postReadList";
    //简易赛事的接口
    public String SIMPLE_RACE_FIND_SCHEDULE_TYPE = "/simple_race.find_schedule_type";
    public String SIMPLE_RACE_FIND_RACE_TYPE = "/simple_race.find_race_type";
    public String SIMPLE_RACE_FIND_TEAM_BY_RACEID = "/simple_race.find_team_by_raceid";
    public String SIMPLE_RACE_FIND_RACE_ROUND_BY_ID = "/simple_race.find_race_round_by_id";
    public String SIMPLE_RACE_AUTO_TEAM = "/simple_race.auto_team";
    public String SIMPLE_RACE_FIND_PAGE_RACE_ROUND = "/simple_race.find_page_race_round";
    public String SIMPLE_RACE_START_RACE = "/simple_race.startRace";
    public String SIMPLE_RACE_SAVE_RACE = "/simple_race.save_race";
    public String SIMPLE_RACE_SAVE_RACE_TYPE = "/simple_race.save_race_type";
    public String SIMPLE_RACE_FIND_MEMBER_BY_RACEID = "/simple_race.find_member_by_raceid";
    public String SIMPLE_RACE_INVITE_4SCAN = "/simple_race.invite_4scan";

    /**
     * The only absolute address here; prefixing it with a server base URL would produce an invalid
     * address.
     */
    public static final String SHORT_URL = "http://api.t.sina.com.cn/short_url/shorten.json";//短连接接口地址(单链接短域名转换)

}
