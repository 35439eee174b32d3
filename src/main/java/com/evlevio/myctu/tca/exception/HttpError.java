/*
 * Holds the Chinese user-facing message strings for data, operation, course-center and contact
 * errors, plus a static handler that turns an HTTP error code into a toast and an error log entry.
 * The message constants are plain strings with no lookup logic, and callers pass a Context so the
 * toast can be shown.
 */
package com.evlevio.myctu.tca.exception;

import android.content.Context;

import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;

public class HttpError {
	public static final String TAG = "HttpException";

	/** 没有数据 */
	public static final String MESSAGE_NO_DATA = "暂时还没有数据";
	public static final String DATA_ERROR = "数据异常";
	public static final String OP_ERROR = "操作失败";
	public static final String USER_PHONE_ERROR = "固定电话格式不正确";
	public static final String Exception = "网络请求抛出异常";
	public static final String ERROR = "网络连接不稳定，请稍后重试";

	/* ------------------------------ 课程中心 ------------------------------- */

	public static final String TRAIN_DATA_ERROR = "网络连接不稳定，请稍后重试";
	public static final String TRAIN_PHOTO_ERROR = "网络连接不稳定，请稍后重试";
	public static final String TRAIN_MATERIAL_ERROR = "网络连接不稳定，请稍后重试";
	public static final String TRAIN_SIGN_ERROR = "网络连接不稳定，请稍后重试";
	public static final String TRAIN_SECHDULE_ERROR = "网络连接不稳定，请稍后重试";
	public static final String CODE_ERROR = "你输入的签到码错误，请重新输入";
	public static final String CODE_EXPIRED = "你输入的签到码已过期";
	public static final String USER_SIGN_UNOPEN = "本次签到尚未开启";
	public static final String USER_SIGNED = "不可重复签到";
	public static final String TRAIN_ASSESS_UNPUBLIC = "当前评估尚未发布";

	/* ----------------------------- 通讯录 ------------------------------ */

	/** 该用户不在培训班中 */
	public static final String USER_NOT_EXIST = "该用户不在培训班中";
	/** 该用户不在培训班中或已删除 */
	public static final String CONTACT_USER_NOT_EXIST = "该用户不在培训班中或者已删除";

	public static final String ASSESS_NOT_EXIST = "该评估项不存在或者已删除";

	public static void handleException(Context context, int errorCode,
			Throwable t, String msg) {
		// 401 和 403 不提示
		switch (errorCode) {
			case 401:
			case 403:
				break;
			default:
				// Every other code, including 200 or 0, gets the fixed ERROR text; msg only
				// reaches the log, never the toast.
				ActivityUtil.makeToast(context, ERROR);
				MyLogUtil.e(TAG, msg);
				break;
		}

	}

}
