/*
 * Handles the text from a QR scan. Text without a "data=" part, or whose JSON payload has a "from"
 * other than "qiecuo", is opened in the system browser. A recognised payload requires a logged-in
 * user and is then dispatched by its code to a server call that either authorises a judge or joins
 * a simple race. Each server call posts a parameter map through BerHttpClient. Its success
 * callback closes the loading dialog and shows a toast, and on a successful authorisation it
 * notifies the caller's Handler when one was given.
 */
package com.gardarel.qiecuo.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Scanner;
import com.gardarel.qiecuo.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫内容处理
 */

public class ScannerProUtils {

	/**
	 * These are the message codes sent with sendEmptyMessage to the caller's Handler after an
	 * authorisation succeeds.
	 */
	public static final int HANDLER_AUTH_QRCEDE_SUCCESS = 10001;
	public static final int HANDLER_AUTH_INPUT_SUCCESS = 10002;

	// 使用跳转系统浏览器打开网页
	private static void gotoSysBrowser(Activity activity, String url) {
		// ACTION_VIEW on the scanned text. startActivity throws if no installed app can handle the
		// resulting Uri.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		activity.startActivity(intent);
	}

	public static void process(final Handler handler,final Activity context, String result) {

		// Text of the form "prefix data={json}" splits into ["prefix ", "{json}"]. Text without
		// the marker gives a single element and goes to the browser. If "data=" appears twice,
		// only the part between the first and second marker is parsed.
		String[] str = result.split("data=");
		// 解析出来有data的，识别为本APP扫描结果，否则跳转到手机系统浏览器
		if (!NotNull.isNotNull(str) || str.length < 2) {
			gotoSysBrowser(context, result);
			return;
		}
		Scanner scanner = JsonTools.getObject(str[1], Scanner.class);
		// If parsing yields null, the scan is dropped without any message to the user.
		if (!NotNull.isNotNull(scanner)) {
			return;
		}
		// 判断是否是系统app
		String from = scanner.getFrom();
		// A missing "from" value also fails this check and goes to the browser.
		if (!"qiecuo".equals(from)) {
			gotoSysBrowser(context, result);
			return;
		}
		// 如果是系统app则返回响应编码
		String code = scanner.getCode();

		// The user is read before the login check but is only used after the check passes.
		User user = UserUtils.getUser(context);
		if (!UserUtils.isLogin(context)) {
			CustomToast.showToast(context, R.string.please_login);
			return;
		}

		// For code "001" the payload's values field is sent as the auth code. Any code other than
		// "001" or "002" is ignored without feedback.
		if ("001".equals(code)) {// 裁判扫码授权
			commitJudgeInput(handler, context, scanner.getValues(), user.getNickname(), user.getId());
		} else if ("002".equals(code)) {// 简易比赛扫码加入
			commitEasyRaceJoin(handler, context, scanner.getRaceid(), user.getId(), scanner.getRacename());
		}

	}

	/**
	 * 简易比赛扫码加入接口对接
	 * 
	 * @param raceRoundId
	 * @param userid
	 * @param raceName
	 */
	public static void commitEasyRaceJoin(final Handler handler, final Activity context,
			String raceRoundId, String userid, final String raceName) {
		
        BerHttpClient bh = BerHttpClient.getInstance(context);
        //简易比赛扫码加入
        String url = Config.SERVER_URL + "/simple_race.invite_4scan";
        // The map keys are the field names the server call receives.
        Map<String,Object> param = new HashMap<>();
        param.put("id", raceRoundId);
        param.put("userid", userid);
        bh.post(url, param, new BerRequestCallBack<String>(context) {

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();

                // A result code of "0" means the server accepted the call; any other code shows
                // the server's description instead.
                if ("0".equals(jsonResult.getCode())) {
                     // parseBoolean is true only for "true", ignoring case. A null or any other
                     // data value counts as a failed join.
                     if (Boolean.parseBoolean(jsonResult.getData())) {
                        CustomToast.showToast(context, raceName+"比赛加入成功");
                     }else{
                    	 CustomToast.showToast(context, raceName+"比赛加入失败");
                     }
                } else {
                	 CustomToast.showToast(context, jsonResult.getDesc());
                }
            }

        });

	}
	/**
	 * 裁判扫码授权接口对接
	 * 
	 * @param raceRoundId
	 * @param username
	 * @param userid
	 */
	public static void commitJudgeQrcode(final Handler handler, final Activity context,
			String raceRoundId, String username, String userid) {
		
        BerHttpClient bh = BerHttpClient.getInstance(context);
        //裁判扫码授权接口
        String url = Config.SERVER_URL + "/score.save_scan_authorize";
        Map<String,Object> param = new HashMap<>();
        param.put("raceRoundId", raceRoundId);
        param.put("username", username);
        param.put("userid", userid);
        bh.post(url, param, new BerRequestCallBack<String>(context) {

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();

                if ("0".equals(jsonResult.getCode())) {
                     if (Boolean.parseBoolean(jsonResult.getData())) {
                        CustomToast.showToast(context, "裁判扫描授权信息保存成功");
                        // A null handler still gets the toast; only the message is skipped.
                        if (NotNull.isNotNull(handler)) {
                			handler.sendEmptyMessage(HANDLER_AUTH_INPUT_SUCCESS);
                		}
                     }else{
                    	 CustomToast.showToast(context, "该场比赛已授权其他计分员");
                     }
                } else {
                	 CustomToast.showToast(context, jsonResult.getDesc());
                }
            }

        });

	}

	/**
	 * 裁判手动输入授权接口对接
	 * 
	 * @param authCode
	 * @param nickname
	 * @param userid
	 */
	public static void commitJudgeInput(final Handler handler, final Activity context,
			String authCode, String nickname, String userid) {
        BerHttpClient bh = BerHttpClient.getInstance(context);
        //裁判手动输入授权接口
        String url = Config.SERVER_URL + "/score.save_authorize";
        Map<String,Object> param = new HashMap<>();
        param.put("authCode", authCode);
        param.put("username", nickname);
        param.put("userid", userid);
        bh.post(url, param, new BerRequestCallBack<String>(context) {

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();

                if ("0".equals(jsonResult.getCode())) {
            	    // Reads the "succ" field with "0" as the fallback argument. {"succ":"1"} gives
            	    // 1 and the "already authorised" toast. A non-numeric value makes parseInt
            	    // throw inside the callback.
            	    Integer result =Integer.parseInt(JsonTools.getString(jsonResult.getData(), "succ", "0"));
                    if (result == 0) {
                        CustomToast.showToast(context,"裁判扫描授权信息保存成功");
                        if (NotNull.isNotNull(handler)) {
                			handler.sendEmptyMessage(HANDLER_AUTH_QRCEDE_SUCCESS);
                		}
                    }else{
                    	CustomToast.showToast(context, "该场比赛已授权其他计分员");
                    }
                } else {
                	 CustomToast.showToast(context, jsonResult.getDesc());
                }
            }

        });

	}

}
