/*
 * Builds Share objects for four kinds of content (game notices, team invitations, personal records
 * and game details), then starts the share flow. Each builder fills in the title, both description
 * texts, the image path and the link. It then fires two requests that both act on the same Share.
 * The first is a short-link lookup that may later rewrite the link and desc2. The second is an
 * image step that caches the remote image under a hashed file name before calling
 * ShareSDKUtils.showShare. Both calls return at once, so each builder hands back the Share before
 * either reply has been applied.
 */
package com.gardarel.qiecuo.util;

import android.app.Activity;
import android.content.Context;

import com.gardarel.mobilelib.util.basic.MD5;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.FileUtils;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.model.Share;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能描述：分享工具类
 */
public class ShareUtils {

	/**
	 * Cache folder for downloaded share images; each file in it is named by the MD5 of the image
	 * URL.
	 */
	private static final String SHARE_CACHE_DIR = IConstant.QIECUO_CACHE_DIR + "share/";

	/**
	 * 描述：获得分享对象APP公告
	 */
	public static Share getShareGameNotice(Activity context, String title, String desc, String gameName, String path, String url) {
		Share share = new Share();
		share.setTitle(title);
		share.setPath(path);
		share.setDesc1(desc);
		// desc2 embeds the long url verbatim, so doGetShortUrl can later swap it for the short
		// link by plain text replacement.
		share.setDesc2("["+gameName+"]最新公告:[" + title + "]，详情点击" + url + "。生而不凡，就用切磋。");
		share.setUrl(url);
		share.setStatus(4);
		//获得短链
		doGetShortUrl(context,share);
		//获得本地图片
		downloadImage(context, share);
		return share;
	}

	/**
	 * 描述：获得分享对象邀请队员
	 */
	public static Share getShareInvoteTeam(Activity context, String loginName, String teamName, String gameNameStr, String image, String url) {
		Share share = new Share();
		share.setTitle("["+loginName+"]邀请你加入[" + teamName + "]");
		share.setPath(image);
		share.setDesc1("我已经在【切磋APP】报名参加[" + gameNameStr + "]，邀请你加入我的队伍。");
		share.setDesc2("["+loginName+"]已经在【切磋APP】报名参加["+gameNameStr+"]，邀请你加入我的队伍[" + teamName +"],加入点击" + url + "。生而不凡，就用切磋。");
		share.setUrl(url);
		//获得短链
		doGetShortUrl(context,share);
		//获得本地图片
		downloadImage(context, share);
		return share;
	}

	/**
	 * 描述：获得分享对象个人战绩
	 */
	public static Share getSharePersonalRecord(Activity context, String loginName, String key, String winningPercentage, int victoriesCount, int racesCount, String gameName, String imageUrl, String url) {
		Share share = new Share();
		share.setTitle("["+loginName+"]在【切磋】的"+key+"胜率达"+winningPercentage+"%");
		String temp = "";
		// The outcome word comes from comparing the two counts: 5 victories with 3 races gives 战胜,
		// 3 with 3 gives 战平, and 2 with 3 gives 战败.
		if(victoriesCount > racesCount){
			temp = "战胜";
		}else if(victoriesCount == racesCount){
			temp = "战平";
		}else{
			temp = "战败";
		}
		share.setDesc1("我最近在"+key+temp+"给["+gameName+"]");
		share.setDesc2("["+loginName+"]在切磋的"+key+"胜率达"+winningPercentage+"%,详情"+url+"。运动竞技数字时代来临，你的战绩将会被记录，来【切磋APP】");
		share.setPath(imageUrl);
		share.setUrl(url);
		share.setStatus(3);
		//获得短链
		doGetShortUrl(context,share);
		//获得本地图片
		downloadImage(context, share);
		return share;
	}

	/**
	 * 描述：获得分享对象赛事详情
	 */
	public static Share getShareGameDetail(Activity context, String title, String image, String url, String date, String address) {
		Share share = new Share();
		share.setTitle(title);
		share.setPath(image);
		share.setDesc1("比赛于"+date+"在["+address+"]进行，赶紧来【切磋APP】围观吧！");
		share.setDesc2("【"+title+"】于"+date+"在["+address+"]进行，详情"+url+"。赶紧来【切磋APP】围观吧！");
		share.setUrl(url);
		//获得短链
		doGetShortUrl(context,share);
		//获得本地图片
		downloadImage(context, share);
		return share;
	}

	/**
	 * 描述：分享图片下载
	 */
	private static void downloadImage(final Activity context, final Share share) {
		// With no image URL the share is shown at once, with no local image path set.
		if (!NotNull.isNotNull(share.getPath())) {
			ShareSDKUtils.showShare(context, share);
			return;
		}else{
			LogUtils.s("------------------------share.getPath():" + share.getPath());
			// The same remote URL always maps to the same local file name, so a later share of
			// that image finds the cached copy.
			final String pathLocal = SHARE_CACHE_DIR + MD5.getMD5(share.getPath()) + ".png";
			// 判断图片是否存在
			if (FileUtils.isFileExist(pathLocal)) {
				// 创建分享目录
				com.gardarel.manager.log.util.FileUtils.creatDir(SHARE_CACHE_DIR);
				// Cache hit: the share is shown synchronously with the existing file, and no
				// network request is made.
				share.setPathLocal(pathLocal);
				ShareSDKUtils.showShare(context, share);
				return;
			} else {
				share.setPathLocal(pathLocal);
				HttpUtils http = new HttpUtils();
				// 下载图片
				http.download(share.getPath(), share.getPathLocal(), true, true, new RequestCallBack<File>() {

					@Override
					public void onStart() {
						// The loading dialog opened here is closed in both onSuccess and
						// onFailure, so each way the download can end dismisses it.
						LoadingUtils.showLoadingDialog(context);
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						LoadingUtils.closeLoadingDialog();
						LogUtils.s("------------------------responseInfo.result.getPath():" + responseInfo.result.getPath());
						// 保存本地图片路径
						share.setPathLocal(responseInfo.result.getPath());
						ShareSDKUtils.showShare(context, share);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoadingUtils.closeLoadingDialog();
						LogUtils.e("------------------------》图片缓存失败" + msg);
						// A failed download still shows the share, and pathLocal keeps the cache
						// path that was set before the request.
						ShareSDKUtils.showShare(context, share);
					}

				});
			}
		}
	}
	/**
	 * 描述：分享赛事链接短连获取
	 */
    private static void doGetShortUrl(Context context,final Share share){
        // Sends a GET to the short-URL service with the current long url. The reply is read as a
        // JSON array whose first object holds url_short; a failed request only logs, leaving the
        // share unchanged.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("source", "YOUR_SINA_APP_KEY");
        params.addQueryStringParameter("url_long", share.getUrl());
        http.send(HttpRequest.HttpMethod.GET, "http://api.t.sina.com.cn/short_url/shorten.json", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            	LogUtils.s("error---------------------->"+msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
            	try {
					LogUtils.s("short_result-------------->"+result.result);
					JSONArray array = new JSONArray(result.result);
					if(NotNull.isNotNull(array)){
						// Malformed JSON, or an empty array where getJSONObject(0) throws, ends in
						// the JSONException catch and leaves the share unchanged.
						String shortShareURL = array.getJSONObject(0).getString("url_short");
						if(NotNull.isNotNull(shortShareURL)){
					        // The replace must search for the old url before setUrl overwrites it;
					        // otherwise the long link inside desc2 could no longer be found.
					        share.setDesc2(share.getDesc2().replace(share.getUrl(), shortShareURL));
					        share.setUrl(shortShareURL);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
    }
}
