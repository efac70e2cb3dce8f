/*
 * Wraps MediaMetadataRetriever around one video file to read its duration and pull frames at
 * millisecond offsets, either one at a time or as an AnimationDrawable sampled at a given frame
 * rate.
 */
package com.gardarel.qiecuo.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;

import com.gardarel.mobilelib.util.file.FileUtils;

@SuppressLint("NewApi")
public class MediaDecoder {
	
	/**
	 * Stays null when the path does not exist; in that case decodeFrame returns null and
	 * fileLength stays null.
	 */
	private MediaMetadataRetriever retriever=null;
	private String fileLength;
	
	public MediaDecoder(String file) {
		if(FileUtils.isFileExist(file)){
			retriever= new MediaMetadataRetriever();
			retriever.setDataSource(file);
			fileLength = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		}
	}

	@SuppressLint("NewApi")
	public Bitmap decodeFrame(long timeMs) {
		Bitmap bitmap = null;
		if(retriever==null){
			return null;
		}
		// getFrameAtTime takes microseconds, hence the factor of 1000; OPTION_CLOSEST picks the
		// nearest frame, not only a key frame.
		bitmap = retriever.getFrameAtTime(timeMs * 1000,MediaMetadataRetriever.OPTION_CLOSEST);//原图片
		if (bitmap == null) {
			return null;
		}
		return bitmap;
	}
	
	public AnimationDrawable getAnimationDrawable(Resources res, int frameOfPer){
		 AnimationDrawable anima = new AnimationDrawable();
		 Bitmap bitmap = null;
		 // Example: frameOfPer 10 gives 100 ms per frame, so a 5000 ms video is sampled at 0, 100,
		 // …, 4900, up to 50 frames, with null decodes skipped.
		 int durOfSec = 1000/frameOfPer;
		 int totalMs = Integer.parseInt(fileLength);
		 for (long i = 0; i < totalMs; i+=durOfSec) {
			 bitmap = retriever.getFrameAtTime(i * 1000,MediaMetadataRetriever.OPTION_CLOSEST);
			 if (bitmap != null) {
				 anima.addFrame(new BitmapDrawable(res, bitmap), durOfSec);
			}
		}
		 return anima;
	}
	
	/**
	 * 获取视频时长
	 * @return
	 */
	public String getVedioFileLength(){
		return fileLength;
	}
	
}
