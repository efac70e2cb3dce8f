/*
 * Small file-system helpers over java.io.File. copyFileSingle uses isFileExist, so it only copies
 * regular files, and it streams the bytes through an 8 KB buffer.
 */
package com.gardarel.mobilelib.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**文件操作工具
 */
public class FileUtils {

	public static boolean isFileExist(String path) {
		return new File(path).isFile();
	}

	public static boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}

	/** 创建目录(含上级目录) */
	public static boolean creatDir(String path) {
		// mkdirs returns false when the directory already exists, as well as when creating it
		// fails.
		return new File(path).mkdirs();
	}

	/** 复制单个文件, 源文件不存在或复制出错时返回false */
	public static boolean copyFileSingle(String oldPath, String newPath) {
		if (!isFileExist(oldPath)) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(oldPath);
			// An existing file at newPath is truncated and overwritten.
			out = new FileOutputStream(newPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Only len bytes are written, because the last read may fill the buffer only
				// partly.
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
