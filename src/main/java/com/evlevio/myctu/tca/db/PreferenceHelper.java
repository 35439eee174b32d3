/*
 * Static helpers that read and write flags and small values in private SharedPreferences files
 * (mode 0 is Context.MODE_PRIVATE). Most values live in the "myctu" file. The first-open flag, the
 * per-account registration flags and the per-user circle lists each have a file of their own.
 * Several keys are built by joining an id with a suffix, which gives one flag per user, circle or
 * account. Every write uses commit, so it finishes before the method returns. The home-page
 * version-check flag is one-shot: needCheckVersionUpdateInHome sets it, and the first
 * isNeedCheckVersionUpdateInHome call reads it and clears it.
 */
package com.evlevio.myctu.tca.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToolUtil;

import java.util.List;

/**
 * 这个文件可以保存一些我们需要获取的属性。
 */
public class PreferenceHelper {
	public static final String TAG = "PreferenceHelper";
	/**
	 * Shared file name for most settings in this class.
	 */
	private static final String PREFER_NAME = "myctu";
	private static final String USERID = "userid";
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	private static final String ISCHECK_UPDATE = "is_check_update";
	private static final String ISCHECK_ENTER = "is_check_enter";
	/**
	 * Used as a preferences file name, not as a key; the flag inside is stored under
	 * "isFirstOpenApp".
	 */
	private static final String ISFIRST_OPEN_APP = "is_first_open_app";
	/**
	 * File name for the per-account registration flags written by saveRegistDy.
	 */
	private static final String LOGIN_MIDDLE = "login_middle";
	private static final String NEWFUNCTION_TRAIN = "newfunction_train";
	private static final String SCREEN_WIDTH = "screen_width";
	/**
	 * File name; inside it each key is a user id and each value is that user's circle list as a
	 * string.
	 */
	private static final String CIRCLEID_LIST = "circleid_list";
	private static final String CHANNELID = "channelId";
	private static final String PRIVACY_HINT = "privacy_hint";

	public static boolean isFirstOpenApp(Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				ISFIRST_OPEN_APP, 0);
		// A missing value reads as false and is negated, so this returns true until
		// saveIsFirstOpenApp has stored true.
		return !sharePrefs.getBoolean("isFirstOpenApp", false);
	}

	public static boolean saveIsFirstOpenApp(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				ISFIRST_OPEN_APP, 0);
		return sharedPrefs.edit().putBoolean("isFirstOpenApp", true).commit();
	}

	public static boolean saveRegistDy(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LOGIN_MIDDLE, 0);
		// The key joins "saveRegist" with the current id, for example "saveRegist42", so each
		// account has its own flag; isRegistDy must build exactly the same key.
		String key = "saveRegist"
				+ TcaApplication.getApplication().getCurrentId();
		MBLogUtil.d(TAG, "saveRegistDy   key:" + key);
		return sharedPreferences.edit().putBoolean(key, true).commit();
	}

	public static boolean isRegistDy(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LOGIN_MIDDLE, 0);
		String key = "saveRegist"
				+ TcaApplication.getApplication().getCurrentId();
		MBLogUtil.d(TAG, "isRegistDy   key:" + key);
		return sharedPreferences.getBoolean(key, false);
	}

	/**
	 * <pre>
	 * 是否需要在首页检查版本更新，读取后即清除该标记
	 * </pre>
	 */
	public static boolean isNeedCheckVersionUpdateInHome(Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(PREFER_NAME, 0);
		boolean isNeed = sharePrefs.getBoolean(
				"isNeedCheckVersionUpdateInHome", false);
		// Reading clears the flag, so a second call returns false until
		// needCheckVersionUpdateInHome sets it again.
		if (true == isNeed) {
			sharePrefs.edit().putBoolean(
					"isNeedCheckVersionUpdateInHome", false).commit();
		}
		return isNeed;
	}

	public static void clearNeedCheckVersionUpdateInHome(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		sharedPrefs.edit()
				.putBoolean("isNeedCheckVersionUpdateInHome", false).commit();
	}

	public static void needCheckVersionUpdateInHome(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		sharedPrefs.edit().putBoolean("isNeedCheckVersionUpdateInHome", true)
				.commit();
	}

	/**
	 * <pre>
	 * 是否需要从网络加载该圈的消息
	 * 
	 * @param context
	 * @param circleId
	 * </pre>
	 */
	public static boolean isNeedLoadMessageFromNetWithCircleId(
			Context context, String circleId) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		// The key is the circle id plus "isNeed", for example "c1isNeed"; a circle that was never
		// marked defaults to true and so loads from the network.
		return sharePrefs.getBoolean(circleId + "isNeed", true);
	}

	public static void setNotNeedLoadMessageFromNetWithCircleId(
			Context context, String circleId) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		sharePrefs.edit().putBoolean(circleId + "isNeed", false).commit();
	}

	public static void clearNotNeedLoadMessageFromNetWithCircleId(
			Context context, String circleId) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		// Removing the key rather than writing true lets the default of true apply again.
		sharePrefs.edit().remove(circleId + "isNeed").commit();
	}

	/**
	 * <pre>
	 * 查询内部状态信息(内部或者外部人员信息)
	 * 
	 * @param context
	 * @param userid
	 * @return true外部人员，默认为true
	 * </pre>
	 */
	public static boolean isOuterByUserId(Context context, String userid) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		// The key is the user id plus "isOuter"; with no stored value the user counts as outer
		// (true).
		return sharePrefs.getBoolean(userid + "isOuter", true);
	}

	public static void setOuterByUserId(Context context,
			String userid, boolean isOuter) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		sharePrefs.edit().putBoolean(userid + "isOuter", isOuter).commit();
	}

	/**
	 * <pre>
	 * 获取是否检查版本更新的设置
	 * @param context
	 * @return
	 * </pre>
	 */
	public static boolean isCheckVersionUpdate(Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		return sharePrefs.getBoolean(ISCHECK_UPDATE, true);
	}

	public static void checkVersionUpdate(Context context, boolean isCheck) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		sharePrefs.edit().putBoolean(ISCHECK_UPDATE, isCheck).commit();
	}

	/**
	 * Writes the flag that isCheckEnter reads; until this is called that flag reads false.
	 */
	public static void CheckEnter(Context context, boolean isCheck) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		sharePrefs.edit().putBoolean(ISCHECK_ENTER, isCheck).commit();
	}

	public static boolean isCheckEnter(Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		return sharePrefs.getBoolean(ISCHECK_ENTER, false);
	}

	/**
	 * <pre>
	 * 将保存在文件中的用户名密码清空
	 * @param context
	 * </pre>
	 */
	public static void clearUserPsd(Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		SharedPreferences.Editor editor = sharePrefs.edit();
		// Username and password are removed, but the user id is overwritten with an empty string,
		// so readers of USERID get "" rather than their own default.
		editor.remove(USERNAME);
		editor.putString(USERID, "");
		editor.remove(PASSWORD).commit();
	}

	/**
	 * 
	 * <pre>
	 * 保存训练班中newImageview的显示条件
	 * @param context
	 * @param isnew 是true还是false
	 * </pre>
	 */
	public static void saveNewFuction_Train(Context context, boolean isnew) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);

		sharePrefs.edit().putBoolean(NEWFUNCTION_TRAIN, isnew).commit();
	}

	/**
	 * <pre>
	 * 获取训练班fragment中的newImageview到底显示或者影藏
	 * @param context
	 * @return  true显示   false影藏
	 * </pre>
	 */
	public static boolean isNewFunction_Train(Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);

		// Defaults to true, so the new marker shows until saveNewFuction_Train stores false.
		return sharePrefs.getBoolean(NEWFUNCTION_TRAIN, true);
	}

	/**
	 * <pre>
	 * 保存手机的屏幕宽度
	 * @param act
	 * </pre>
	 */
	public static void saveScreenWidth(Activity act) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Width in pixels of the current display configuration at the time of the call.
		int screenWidth = act.getResources().getDisplayMetrics().widthPixels;
		MyLogUtil.d(TAG, "saveScreenWidth:" + screenWidth);
		SharedPreferences sharePrefs = act.getSharedPreferences(PREFER_NAME, 0);
		sharePrefs.edit().putInt(SCREEN_WIDTH, screenWidth).commit();
	}

	/**
	 * <pre>
	 * 获取保存的手机的屏幕宽度
	 * @param context
	 * @return
	 * </pre>
	 */
	public static int getScreenWidth(Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		// 手机屏幕宽度默认720*1280
		return sharePrefs.getInt(SCREEN_WIDTH, 720);
	}

	/**
	 * <pre>
	 * 保存usrid对应的自己拥有的圈列表
	 * @param context
	 * @param userid  当前账号的id
	 * @param circleIdList 当前账号的circleid_list
	 * </pre>
	 */
	public static void saveCircleIdList(Context context, String userid,
			List<String> circleIdList) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				CIRCLEID_LIST, 0);
		// A null list is stored as an empty string, so the key still exists, and getCircleIdList
		// hands that string to convertStringToList.
		if (circleIdList == null) {
			sharePrefs.edit().putString(userid, "").commit();
		} else {
			sharePrefs.edit()
					.putString(userid,
							ToolUtil.convertListToString(circleIdList))
					.commit();
		}
	}

	/**
	 * <pre>
	 * 获取usrid对应的自己拥有的圈列表 
	 * @param context
	 * @param userid  当前账号的id
	 * @return List<String> circleIdList 当前账号的circleid_list
	 * </pre>
	 */
	public static List<String> getCircleIdList(Context context, String userid) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				CIRCLEID_LIST, 0);

		// Passes null to convertStringToList when this user has no entry.
		return ToolUtil.convertStringToList(sharePrefs.getString(userid, null));
	}

	/**
	 * <pre>
	 * 更新usrid对应的自己拥有的圈列表 
	 * @param context
	 * @param userid  当前账号的id
	 * @param circleid 被更新的圈id
	 * </pre>
	 */
	public static void updateCircleIdList(Context context, String userid,
			String circleid) {
		// Read, append, write: the id is added with no duplicate check, so calling twice with the
		// same id stores it twice. The list returned here must be non-null and must accept add.
		List<String> circleList = getCircleIdList(context, userid);
		circleList.add(circleid);
		saveCircleIdList(context, userid, circleList);
	}

	/**
	 * <pre>
	 * 清除当前账号的圈列表 
	 * @param context  
	 * @param userid  当前账号的id
	 * </pre>
	 */
	public static void clearCircleIdListWithUserId(Context context,
			String userid) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				CIRCLEID_LIST, 0);
		sharePrefs.edit().remove(userid).commit();
	}

	/**
	 * <pre>
	 * 保存当前channelId
	 * @param context  
	 * @param channelId 
	 * </pre>
	 */
	public static void saveCurrentDeviceId(Context context, String channelId) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		// Stored under the key "channelId" even though the method name says device id;
		// getCurrentDeviceId reads the same key and returns "" if nothing was saved.
		sharePrefs.edit().putString(CHANNELID, channelId).commit();
	}

	/**
	 * <pre>
	 * 获取当前channelId
	 * @param context  
	 * </pre>
	 */
	public static String getCurrentDeviceId(Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		return sharePrefs.getString(CHANNELID, "");
	}
	/**
	 * 设置隐私权提示框提示的问题
	 * @param context
	 * @param hinted  已经提示过
	 */
	public static void savePrivacyHint(Context context, boolean hinted) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
	 sharePrefs.edit().putBoolean(PRIVACY_HINT, hinted).commit();
	}

	/**
	 * 判断有没有隐私权问题的提示
	 * @param context
	 * @return true  不需要提示   false 需要提示
	 */
	public static boolean getPrivacyHint(Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(
				PREFER_NAME, 0);
		// Defaults to false, meaning the privacy prompt is still needed until
		// savePrivacyHint(context, true) is called.
		return sharePrefs.getBoolean(PRIVACY_HINT, false);
	}

}
