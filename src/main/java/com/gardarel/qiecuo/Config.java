/*
 * Holds application-wide settings as public static fields: final string key names, and non-final
 * server endpoints, page paths, a debug flag and a socket timeout that any class can read or
 * reassign.
 */
package com.gardarel.qiecuo;

public class Config {

    /**
     * Key names, not addresses; most equal the name of the matching mutable field below, but the
     * image key reads IMG_SERVER_URL while its field is IMAGE_SER_URL.
     */
    public static final String METADATA_SERVER_URL = "SERVER_URL";
    public static final String METADATA_SERVER_DYNAMIC_URL = "SERVER_DYNAMIC_URL";
    public static final String METADATA_IMG_SER_URL = "IMG_SERVER_URL";
    public static final String METADATA_SERVER_USER_URL = "SERVER_USER_URL";
    public static final String METADATA_LOGIN_SERVER_URL = "LOGIN_SERVER_URL";
    public static final String METADATA_IS_DEBUG = "IS_DEBUG";
    public static final String METADATA_HTML5_URL = "HTML5_URL";
    public static final String METADATA_RACE_ROUND_URL = "RACE_ROUND_URL";

    /**
     * Not final, so these defaults can be replaced at runtime and every reader sees the new value.
     */
    public static String SERVER_URL = "http://192.168.1.231:8888/qiecuo/service";
    public static String SERVER_DYNAMIC_URL = "http://192.168.1.231:8889/qiecuo/service";
    public static String IMAGE_SER_URL = "http://203.0.113.1:8180";

    public static String LOGIN_SERVER_URL = "http://192.168.1.231:8081";
    public static String SERVER_USER_URL = "http://192.168.1.231:8081/passport-web/qiecuo/service";
    public static String HTML5_URL = "http://192.168.1.231";
    public static String MESSAGE_URL = "http://192.168.1.231:19999";
    public static String META_DATA_MESSAGE_URL = "MESSAGE_URL";
    /**
     * Ends with a question mark so query parameters can be appended directly.
     */
    public static String RACE_ROUND_URL = "http://192.168.1.231:8082/qiecuoweb/index/round.xhtml?";

    /**
     * Paths only, starting with a slash and carrying no host.
     */
    public static String USER_AGREEMENT = "/api/agreement.html";//用户协议
    public static String FUNCTION_DESC = "/api/function_desc.html";//功能说明

    public static String TX_YYB_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.gardarel.qiecuo";//腾讯应用宝的访问地址

    /**
     * Also ends with a question mark, ready for the static-image query string.
     */
    public static String BAIDU_MAP_URL = "http://api.map.baidu.com/staticimage?";//加载静态地图图片地址
    public static boolean IS_DEBUG = true;//默认为true

    /**
     * Plain int with no unit stated here; its key name follows in the next field.
     */
    public static int SOCKET_TIME_OUT = 15000;
    public static String METADATA_SOCKET_TIME_OUT = "SOCKET_TIME_OUT";
}
