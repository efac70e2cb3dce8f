/*
 * Deletes a directory tree depth first, so each directory is already empty when its own delete
 * runs.
 */
package com.gardarel.mobilelib.util.file;

import java.io.File;

/**缓存清理
 */
public class DataCleanManager {

	/** 删除目录及其下所有文件, 目录不存在时返回false */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return false;
		}
		return deleteFile(dir);
	}

	private static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Results for children are ignored; only the delete of the directory passed in
				// decides the return value.
				deleteFile(child);
			}
		}
		return file.delete();
	}

}
