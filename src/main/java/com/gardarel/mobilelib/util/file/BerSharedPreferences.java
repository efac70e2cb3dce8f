/*
 * Wraps one private SharedPreferences file named ber_preferences, reached through the application
 * context. Every write goes through commit, which saves to disk before returning, so each put
 * blocks its caller. Objects are Java-serialized, Base64-encoded and stored as strings; reading
 * reverses those steps.
 */
package com.gardarel.mobilelib.util.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**共享参数封装
 * <p>取值时不存在的键返回 "" / 0 / false, 对象以序列化后的Base64文本保存</p>
 */
public class BerSharedPreferences {

	private static final String NAME = "ber_preferences";

	private SharedPreferences sp;

	private BerSharedPreferences(Context context) {
		// With the application context, the wrapper keeps no reference to an activity.
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 系统已缓存同名SharedPreferences, 每次包装即可 */
	public static BerSharedPreferences getInstance(Context context) {
		return new BerSharedPreferences(context);
	}

	public void putValue(String key, String value) {
		// commit's success flag is not passed on; callers can't tell a failed write.
		sp.edit().putString(key, value).commit();
	}

	public void putValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void putValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void putValue(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public void putValue(String key, float value) {
		sp.edit().putFloat(key, value).commit();
	}

	/** clazz: String/Integer/Boolean/Long/Float 对应的类 */
	public Object getValue(String key, Class<?> clazz) {
		// Reads with the type chosen by clazz. Boxed and primitive classes are both accepted, and
		// any other class gives null.
		if (clazz == String.class) {
			return sp.getString(key, "");
		} else if (clazz == Integer.class || clazz == int.class) {
			return sp.getInt(key, 0);
		} else if (clazz == Boolean.class || clazz == boolean.class) {
			return sp.getBoolean(key, false);
		} else if (clazz == Long.class || clazz == long.class) {
			return sp.getLong(key, 0L);
		} else if (clazz == Float.class || clazz == float.class) {
			return sp.getFloat(key, 0f);
		}
		return null;
	}

	public String getStringValue(String key) {
		// Same as getValue with String.class, without the cast.
		return sp.getString(key, "");
	}

	/** 屏幕宽度(像素), 应用启动时以"width"保存 */
	public int getWidth() {
		return sp.getInt("width", 0);
	}

	/** 保存可序列化对象, null 删除该键 */
	public void setObjectPreferences(String key, Object object) throws Exception {
		if (object == null) {
			// Removing the key makes getObjectPreferences return null for it afterwards.
			sp.edit().remove(key).commit();
			return;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(object);
		// Closing flushes the object stream before its bytes are taken.
		oos.close();
		// The whole serialized object is stored as one string value under key.
		sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
	}

	/** 读取保存的对象, 没有时为 null */
	public Object getObjectPreferences(String key) throws Exception {
		// A null default tells a missing key apart from a stored value.
		String value = sp.getString(key, null);
		if (value == null) {
			return null;
		}
		// A value that isn't Base64 of a serialized object throws to the caller.
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
		try {
			return ois.readObject();
		} finally {
			// The stream is closed whether or not readObject succeeds.
			ois.close();
		}
	}

	public void clearPreferences() {
		// Removes every key in ber_preferences, including keys written through other wrappers of
		// the same file.
		sp.edit().clear().commit();
	}

}
