/*
 * Drives the avatar picking flow: a bottom dialog offers camera, gallery and a caller-defined
 * third item, and each camera or gallery choice starts an activity for result. The caller's
 * onActivityResult hands the request code and intent to parseAvatarResult. That method turns a
 * camera or gallery result into a square crop request and, once the crop returns, gives back the
 * fixed crop file path. The camera and crop images live at fixed paths under the cache directory,
 * so each run replaces the previous files. It also shows one side's logo in a race, with a local
 * drawable as the fallback.
 */
package com.gardarel.qiecuo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 头像：拍照或从相册选择，裁剪成正方形后交给调用者上传；比赛双方头像的显示
 */
public class AvatarUtils {

	/**
	 * Both working files sit in this directory, and takePhoto and startCrop create it before each
	 * use because nothing else here does.
	 */
	private static final String AVATAR_DIR = IConstant.QIECUO_CACHE_DIR + "avatar/";
	private static final String CAMERA_PATH = AVATAR_DIR + "avatar_camera.jpg";
	private static final String CROP_PATH = AVATAR_DIR + "avatar_crop.jpg";
	private static final int AVATAR_SIZE = 300;

	/**
	 * Callers must pass these codes to parseAvatarResult unchanged; any other code makes it return
	 * null.
	 */
	public static final int REQUEST_CAMERA = 3001;
	public static final int REQUEST_PHOTO = 3002;
	public static final int REQUEST_CROP = 3003;

	/**
	 * 个人头像：拍照、相册、取消
	 */
	public static void showAtatarDialog(Activity activity) {
		// The personal variant passes no callback, so its bottom item only dismisses the dialog.
		showDialog(activity, activity.getString(R.string.cancel), null);
	}

	/**
	 * 战队头像：拍照、相册、随机头像（由onItemOnClick处理）
	 */
	public static void showAtatarTeamDialog(Activity activity, OnItemOnClick onItemOnClick) {
		showDialog(activity, "随机头像", onItemOnClick);
	}

	/**
	 * Every item dismisses the dialog before it acts, so the dialog does not stay open behind the
	 * started activity.
	 */
	private static void showDialog(final Activity activity, String bottomText, final OnItemOnClick onBottomClick) {
		View view = LayoutInflater.from(activity).inflate(R.layout.avatar_utils, null);
		final Dialog dialog = new Dialog(activity, R.style.dialog);

		TextView txtAvatarTop = (TextView) view.findViewById(R.id.txtAvatarTop);
		txtAvatarTop.setText(R.string.avatar_form_camera);
		txtAvatarTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				takePhoto(activity);
			}
		});
		TextView txtAvatarMiddle = (TextView) view.findViewById(R.id.txtAvatarMiddle);
		txtAvatarMiddle.setText(R.string.avatar_form_photo);
		txtAvatarMiddle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(intent, REQUEST_PHOTO);
			}
		});
		TextView txtAvatarBottom = (TextView) view.findViewById(R.id.txtAvatarBottom);
		txtAvatarBottom.setText(bottomText);
		txtAvatarBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onBottomClick != null) {
					onBottomClick.onClick();
				}
			}
		});

		// The no-title feature must be requested before setContentView or Dialog throws; setLayout
		// runs after show so the bottom-anchored window spans the full width.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static void takePhoto(Activity activity) {
		new File(AVATAR_DIR).mkdirs();
		// 删除上次的照片，取消拍照时不会把旧照片当结果
		File file = new File(CAMERA_PATH);
		file.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size photo to this file, and parseAvatarResult later
		// looks for it by this path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	private static void startCrop(Activity activity, Uri uri) {
		new File(AVATAR_DIR).mkdirs();
		File file = new File(CROP_PATH);
		// Deleting the previous crop means a cancelled crop leaves no file, so REQUEST_CROP then
		// yields null.
		file.delete();
		// Asks the system crop activity for a 1:1 aspect and a 300 by 300 output; return-data
		// false makes it write to CROP_PATH instead of putting the bitmap in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", AVATAR_SIZE);
		intent.putExtra("outputY", AVATAR_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 处理拍照、相册、裁剪的返回：拍照和相册的结果转去裁剪，裁剪完成返回裁剪后图片的本地路径，其它情况返回null
	 */
	public static String parseAvatarResult(Activity activity, int requestCode, Intent data) {
		// The result code is not checked; success is judged by whether the expected file or data
		// exists. The camera and gallery cases start the crop and still return null, so the path
		// only comes back from the later REQUEST_CROP call.
		switch (requestCode) {
		case REQUEST_CAMERA:
			// The photo was deleted before capture, so this file exists only if the camera saved a
			// new one.
			if (new File(CAMERA_PATH).exists()) {
				startCrop(activity, Uri.fromFile(new File(CAMERA_PATH)));
			}
			break;
		case REQUEST_PHOTO:
			if (data != null && data.getData() != null) {
				startCrop(activity, data.getData());
			}
			break;
		case REQUEST_CROP:
			if (new File(CROP_PATH).exists()) {
				return CROP_PATH;
			}
			break;
		}
		return null;
	}

	/**
	 * 比赛一方的头像：个人赛(1)没有头像时显示默认头像，其它直接加载
	 */
	public static void showTeamLogo(int raceType, String logo, ImageView imageView) {
		// Only personal races get the default drawable for an empty logo; team logos always go to
		// the network loader, even when empty.
		if (raceType == IConstant.RACE_TYPE_PERSON && !NotNull.isNotNull(logo)) {
			showTeamLogo(R.drawable.ic_default_avatar, imageView);
		} else {
			ImageLoadUtils.displayNetImage(logo, imageView, IConstant.SCALETYPE_AVATAR);
		}
	}

	/**
	 * 显示本地图片（轮空、待定等）
	 */
	public static void showTeamLogo(int resId, ImageView imageView) {
		// 取消这个控件上未完成的网络加载，免得覆盖
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		imageView.setImageResource(resId);
	}

	public interface OnItemOnClick {
		void onClick();
	}
}
