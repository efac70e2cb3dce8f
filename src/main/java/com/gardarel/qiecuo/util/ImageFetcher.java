/*
 * Reads the external media store twice: first it maps image ids to thumbnail paths, then it walks
 * all images newest first and groups them into buckets keyed by bucket id. The singleton keeps the
 * result until a caller asks for a refresh. Each call returns a new list that holds the same
 * bucket objects.
 */
package com.gardarel.qiecuo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.gardarel.qiecuo.model.ImageBucket;
import com.gardarel.qiecuo.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读取手机中的图片，按相册分组
 */
public class ImageFetcher {

	private static ImageFetcher instance;
	private Context mContext;
	/** 相册id -> 相册，按最新图片的顺序 */
	private Map<String, ImageBucket> mBucketMap = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private ImageFetcher(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the application context, so the singleton does not hold on to the first caller's
	 * activity.
	 */
	public static synchronized ImageFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFetcher(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 相册列表
	 * @param refresh true:重新读取媒体库; false:已读取过则用上次的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(mBucketMap.values());
	}

	private void buildImagesBucketList() {
		// Clearing first makes a rebuild replace the earlier buckets and their counts instead of
		// adding to them.
		mBucketMap.clear();
		ContentResolver resolver = mContext.getContentResolver();
		// 图片id -> 缩略图路径
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		// The DATE_MODIFIED descending sort and the LinkedHashMap together order buckets by their
		// newest image, and images inside each bucket newest first.
		cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String bucketId = cursor.getString(2);
				ImageBucket bucket = mBucketMap.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					mBucketMap.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = id;
				item.sourcePath = cursor.getString(1);
				// An image with no thumbnail row gets null here, and ImageDisplayer then shows the
				// source file.
				item.thumbnailPath = thumbnails.get(id);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		hasBuildImagesBucketList = true;
	}
}
