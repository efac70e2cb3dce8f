/*
 * Bound service that publishes a feed post, uploading its local pictures first. A client binds,
 * gets the service through DynamicBinder and calls startDyanmicSend with the post and a Handler.
 * Pictures are shrunk to JPEG and uploaded one at a time, each success chaining the next upload;
 * once every returned URL is collected, the post is sent with them. Results go back to the
 * Handler: what 0 with the post carrying its server id on success, or what 10001 when the user
 * gives up after a failure. Any failure shows a system-level retry dialog, and retrying restarts
 * from the first picture.
 */
package com.gardarel.qiecuo.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.FileUtils;
import com.gardarel.mobilelib.util.file.PictureUtil;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.http.UploadInfo;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Dynamic;
import com.gardarel.qiecuo.util.IConstant;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicSendService extends Service {

	/**
	 * The service itself is the Context for the HTTP client, layout inflation and the dialog.
	 */
	private Context context = this;
	/**
	 * Current retry dialog, kept so both button listeners can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * Server URLs of uploaded pictures, in upload order; cleared on every start, so a retry
	 * uploads every picture again.
	 */
	private ArrayList<String> listImage = new ArrayList<String>();
	private Dynamic dynamic;
	/**
	 * Local paths of the pictures to upload; its size is the count listImage must reach before the
	 * post is sent.
	 */
	private ArrayList<String> picLocal = null;
	/**
	 * Receives the result messages; startDyanmicSend sets it before any upload callback or dialog
	 * button can fire.
	 */
	private Handler mHandler;

	private DynamicBinder dynamicBinder = new DynamicBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return dynamicBinder;
	}

	/**
	 * Handed to binding clients so they can call startDyanmicSend directly.
	 */
	public class DynamicBinder extends Binder {
		public DynamicSendService getService() {
			return DynamicSendService.this;
		}
	}

	/**
	 * Entry point, also used by the resend button; it stores the post and handler in fields that
	 * all later callbacks read.
	 */
	public void startDyanmicSend(Dynamic dm, Handler handler) {
		this.dynamic = dm;
		this.mHandler = handler;
		listImage.clear();
		picLocal = dynamic.getPicLocal();
		if (NotNull.isNotNull(picLocal)) {
			LogUtils.s("请稍后,正在上传第1张图片..." );
			// Uploading starts at index 0 labelled position 1; with no pictures the post is sent
			// straight away.
			doCommitUploadImage(picLocal.get(0), 1);
		} else {
			doDynamicSend(dynamic);
		}
	}

	/**
	 * position is the 1-based number of the picture being uploaded, which is also the 0-based
	 * index of the next one.
	 */
	private void doCommitUploadImage(String localPath, final int position) {
		final BerHttpClient bhc = BerHttpClient.getInstance(context);
		String url = Config.IMAGE_SER_URL + "/fileServer/uploadfile.xhtml?isMobile=1";
		UploadInfo uploadInfo = new UploadInfo();
		// Fixed upload metadata sent with every picture.
		uploadInfo.setReturnUrl("qiecuo_upload_avatar");
		uploadInfo.setModule("member");
		uploadInfo.setUserid("0");
		File f = new File(localPath);
		Bitmap bm = PictureUtil.getSmallBitmap(localPath);
		try {
			// The smaller copy goes to the cache's dynamic folder as small_ plus the original
			// name; the folder is created on first use.
			String smallPath = IConstant.QIECUO_CACHE_DIR + "dynamic" + File.separator + "small_" + f.getName();
			if(!FileUtils.isDirectory(IConstant.QIECUO_CACHE_DIR + "dynamic" + File.separator)){
				FileUtils.creatDir(IConstant.QIECUO_CACHE_DIR + "dynamic" + File.separator);
			}
			FileOutputStream fos = new FileOutputStream(new File(smallPath));
			// The copy is JPEG at quality 80 and replaces localPath; if the file cannot be opened,
			// the original path is uploaded instead.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			localPath = smallPath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bhc.uploadFile(url, localPath, uploadInfo, new BerRequestCallBack<String>() {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				if ("0".equals(jsonResult.getCode())) {
					String avatarArray = JsonTools.getString(jsonResult.getOriginal(), "list", "");
					if (NotNull.isNotNull(avatarArray)) {
						List<String> list = JsonTools.getListObject(avatarArray, String.class);
						if (NotNull.isNotNull(list)) {
							// Only the first URL in the response list is kept, one per picture.
							listImage.add(list.get(0));
							// With 3 pictures, the first success leaves 1 of 3, so picLocal.get(1)
							// is sent as position 2, then get(2) as position 3; the third success
							// makes 3 equal 3 and sends the post.
							if (picLocal.size() == listImage.size()) {
								dynamic.setPic(listImage);
								doDynamicSend(dynamic);
							} else {
								LogUtils.s("继续,正在上传第"+(position + 1)+"张图片..." );
								doCommitUploadImage(picLocal.get(position), position + 1);
							}
						}
					} else {
						LogUtils.s("第"+(position + 1)+"图片地址返回错误" );
						// A missing URL list or a non-zero code stops the chain and offers a
						// retry.
						sendFailure();
					}
				} else {
					LogUtils.s("上传图片服务器错误---------->" + jsonResult.getDesc());
					LogUtils.s("第"+(position + 1)+"图片上传失败" );
					sendFailure();
				}
			}

			@Override
			public void proFailure(HttpException exception, String msg) {
				LogUtils.s("上传图片失败---------->" + msg);
				sendFailure();
			}

			@Override
			public void onStart() {
			}

		});
	}

	private void doDynamicSend(Dynamic dm) {
		BerHttpClient bhc = BerHttpClient.getInstance(context);
		String url = Config.SERVER_DYNAMIC_URL + "/race_feed.add_race_feed";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userid", dm.getUserid());
		// userid and content are always sent; raceId and address only when present.
		if (NotNull.isNotNull(dm.getRaceId())) {
			param.put("raceId", dm.getRaceId());
		}
		param.put("content", dm.getContent());
		// Type 2 marks a post with pictures, sent as a JSON array of the uploaded URLs; type 1 is
		// text only.
		if (NotNull.isNotNull(dm.getPic())) {
			param.put("pic", JSONArray.toJSON(dm.getPic()));
			param.put("type", 2);
		} else {
			param.put("type", 1);
		}
		if (NotNull.isNotNull(dm.getAddress())) {
			param.put("address", dm.getAddress());
		}
		bhc.post(url, param, new BerRequestCallBack<String>() {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// Closes the loading dialog before either outcome is handled.
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					LogUtils.s("发送动态成功-----------------");
					if (NotNull.isNotNull(dynamic)) {
						// The response data becomes the post id, then the post goes back to the
						// Handler as what 0.
						dynamic.setId(jsonResult.getData());
						Message msg = new Message();
						msg.what = 0;
						msg.obj = dynamic;
						mHandler.sendMessage(msg);
					}
				} else {
					LogUtils.s("发送动态失败-----------------" + jsonResult.getDesc());
					sendFailure();
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				sendFailure();
			}

			@Override
			public void onStart() {
			}
		});
	}

	/**
	 * Every failure path ends here with a cancel or resend choice.
	 */
	private void sendFailure() {
		showCusDialog("", "动态发送失败,是否重新发送?", "取消", "重新发送");
	}

	public void showCusDialog(String title, String desc, String left, String right) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_utils, null);

		TextView txtDialogTitle = (TextView) view.findViewById(R.id.txtDialogTitle);
		// An empty title hides the title view, which is the case for sendFailure.
		if (NotNull.isNotNull(title)) {
			txtDialogTitle.setText(title);
			txtDialogTitle.setTextColor(context.getResources().getColor(R.color.ff666666));
			txtDialogTitle.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			txtDialogTitle.setVisibility(View.VISIBLE);
		} else {
			txtDialogTitle.setVisibility(View.GONE);
		}

		TextView txtDialogDesc = (TextView) view.findViewById(R.id.txtDialogDesc);
		if (NotNull.isNotNull(desc)) {
			txtDialogDesc.setText(desc);
			txtDialogDesc.setVisibility(View.VISIBLE);
		} else {
			txtDialogDesc.setVisibility(View.GONE);
		}
		TextView txtDialogConfirm = (TextView) view.findViewById(R.id.txtDialogConfirm);
		TextView txtDialogCancel = (TextView) view.findViewById(R.id.txtDialogCancel);
		txtDialogCancel.setText(left);
		txtDialogConfirm.setText(right);
		txtDialogCancel.setVisibility(View.VISIBLE);
		// Cancel reports what 10001 with the unsent post so the client can handle it.
		txtDialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onDestroy();
				Message msg = new Message();
				msg.what = 10001;
				msg.obj = dynamic;
				mHandler.sendMessage(msg);
			}
		});
		// Resend reruns the whole flow, clearing collected URLs and uploading every picture again.
		txtDialogConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startDyanmicSend(dynamic, mHandler);
			}
		});

		dialog = new Dialog(context, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// A service has no activity window, so the dialog uses the system alert window type, which
		// needs the overlay permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		// The width is 90% of the screen (1080px gives 972px) and is set after show() so it
		// applies to the shown window.
		dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(context) * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(false);
	}

}
