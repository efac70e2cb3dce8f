/*
 * Small file helpers: an external-storage mounted check, a UTF-8 writer that creates parent
 * folders first, a missing-or-empty test and a folder creator.
 */
package com.gardarel.manager.log.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * SD卡是否存在
	 */
	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 写文件，目录不存在则创建
	 * @param append true:追加一行（内容后加换行）; false:覆盖为content
	 */
	public static boolean writeFile(String path, String content, boolean append) {
		try {
			File file = new File(path);
			// Parent folders are made first so opening the stream doesn't fail on a missing
			// folder.
			creatDir(file.getParent());
			FileOutputStream out = new FileOutputStream(file, append);
			out.write((append ? content + "\n" : content).getBytes("UTF-8"));
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 文件不存在或内容为空
	 */
	public static boolean isNullFile(String path) {
		File file = new File(path);
		// A missing file and a zero-length file both count as null.
		return !file.exists() || file.length() == 0;
	}

	/**
	 * 创建目录
	 */
	public static boolean creatDir(String dir) {
		File file = new File(dir);
		// Returns true when the path already exists or mkdirs made it.
		return file.exists() || file.mkdirs();
	}
}
