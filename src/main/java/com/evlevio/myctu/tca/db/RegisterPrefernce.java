/*
 * Records a registration flag per user in a private preferences file named "RegisterPrefernce",
 * using each user id itself as the boolean key. registerUserId sets the flag to true, and
 * isRegisterUserId returns false for any id never registered.
 */
package com.evlevio.myctu.tca.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户id的注册状态
 */
public class RegisterPrefernce {
	public static final String TAG = "RegisterPrefernce";
	private static final String PREFER_NAME ="RegisterPrefernce";

	/**
	 * 
	 * 判断该用户id是否已注册
	 *
	 */
	public static boolean isRegisterUserId(Context context,String userId){
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		return sharePrefs.getBoolean(userId, false);
	}
	public static void registerUserId(Context context, String userId){
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		sharedPrefs.edit()
		.putBoolean(userId, true).commit();
	}

}
