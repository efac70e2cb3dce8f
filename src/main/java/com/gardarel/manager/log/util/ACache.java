/*
 * Keeps a file cache with one file per key under an "ACache" folder in the app's cache directory,
 * sharing one instance per absolute folder path. Strings are stored as a decimal expiry time in
 * milliseconds, a newline, then the text; objects are stored as Java serialization bytes with no
 * expiry. All reads and writes go through readBytes and writeBytes, which use the key directly as
 * a file name, so a key must be a valid file name and a string and an object stored under the same
 * key overwrite each other.
 */
package com.gardarel.manager.log.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个key一个文件，存放在程序缓存目录的ACache下
 */
public class ACache {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	/**
	 * Shared by all callers of get; access is guarded because get is synchronized.
	 */
	private static Map<String, ACache> instances = new HashMap<String, ACache>();
	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		// mkdirs does nothing if the folder already exists.
		cacheDir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	/**
	 * 保存字符串，不过期
	 */
	public void put(String key, String value) {
		put(key, value, 0);
	}

	/**
	 * 保存字符串，saveTime秒后过期；字符串文件的首行是过期时间（毫秒，0为不过期）
	 */
	public void put(String key, String value, int saveTime) {
		// The 1000L keeps the multiplication in long range: saveTime 3600 gives now + 3,600,000
		// ms. Zero or negative saveTime stores 0, which getAsString reads as never expiring.
		long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
		writeBytes(key, (deadline + "\n" + value).getBytes(UTF_8));
	}

	/**
	 * 读取字符串，没有或已过期返回null
	 */
	public String getAsString(String key) {
		byte[] data = readBytes(key);
		if (data == null) {
			return null;
		}
		String text = new String(data, UTF_8);
		int index = text.indexOf('\n');
		// The first line is the deadline written by put; a file stored by the object put has no
		// such line.
		long deadline = Long.parseLong(text.substring(0, index));
		if (deadline != 0 && System.currentTimeMillis() > deadline) {
			// An expired entry is deleted on read, so later reads find no file.
			new File(cacheDir, key).delete();
			return null;
		}
		// Everything after the first newline is the value, so the value may itself contain
		// newlines.
		return text.substring(index + 1);
	}

	/**
	 * 保存对象
	 */
	public void put(String key, Serializable value) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			// Closing flushes the object stream before its bytes are taken.
			oos.close();
			writeBytes(key, baos.toByteArray());
		} catch (IOException e) {
			// A serialization failure is only printed; nothing is written.
			e.printStackTrace();
		}
	}

	/**
	 * 读取对象，没有返回null
	 */
	public Object getAsObject(String key) {
		byte[] data = readBytes(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void writeBytes(String key, byte[] data) {
		try {
			// Recreates the folder if it was removed after construction.
			cacheDir.mkdirs();
			// Opening without append replaces any earlier contents of the key's file.
			FileOutputStream out = new FileOutputStream(new File(cacheDir, key));
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private byte[] readBytes(String key) {
		File file = new File(cacheDir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// The whole file is read into one array sized by its length.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			// read may return fewer bytes than asked, so the loop continues until the array is
			// full.
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
