/*
 * Keeps the logged-in user as a single object under the key "user" in BerSharedPreferences. Login
 * state is simply whether that object reads back as non-null. Read and write failures are printed
 * and swallowed rather than thrown.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.qiecuo.model.User;

/**
 * 功能描述：用户工具类
 */
public class UserUtils {
	
	/** 描述：判断用户是否已经登录 */
	public static boolean isLogin(Context context){
		User user=null;
		try {
			// Any exception while reading or casting the stored object counts as not logged in.
			user=(User) BerSharedPreferences.getInstance(context).getObjectPreferences("user");
			if(NotNull.isNotNull(user)){
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**获得登录用户信息*/
	public static User getUser(Context context) {
		User user = null;
		try {
			// Returns null when nothing is stored or the read fails, so callers must check the
			// result for null.
			user = (User) BerSharedPreferences.getInstance(context).getObjectPreferences("user");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	/**设置登录用户信息*/
	public static void setUser(Context context, User user) {
		try {
			BerSharedPreferences.getInstance(context).setObjectPreferences("user", user);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**清空登录用户信息*/
	public static void clearUser(Context context) {
		try {
			// Overwrites the stored user with null under the same key that isLogin and getUser
			// read.
			BerSharedPreferences.getInstance(context).setObjectPreferences("user", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
