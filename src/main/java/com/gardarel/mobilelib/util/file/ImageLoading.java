/*
 * Downloads a URL straight to a file over HttpURLConnection, counting the bytes as it streams them
 * through an 8 KB buffer.
 */
package com.gardarel.mobilelib.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**图片下载
 */
public class ImageLoading {

	/** 把url下载到 dir/fileName, 已有同名文件时覆盖, 返回写入的字节数 */
	public static long downloadUpdateFile(String url, String dir, String fileName) throws IOException {
		// mkdirs is called only for its side effect and its result is ignored, so a directory that
		// already exists is fine.
		new File(dir).mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		long total = 0;
		// The target file is created only after this returns, so an HTTP error status throws here
		// before anything is written.
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
			}
		} finally {
			in.close();
			out.close();
			conn.disconnect();
		}
		return total;
	}

}
