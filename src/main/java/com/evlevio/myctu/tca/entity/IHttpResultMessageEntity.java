/*
 * Message payload holding result and error text; success means result, trimmed, is exactly
 * "SUCCESS" or "success".
 */
package com.evlevio.myctu.tca.entity;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

public class IHttpResultMessageEntity extends MBMessageBodyPayload
{
	public static String TAG = IHttpResultMessageEntity.class.getSimpleName();

	public String result;

	public String errorMsg;

	/**
	 * 返回成功
	 */
	public boolean isSuccess()
	{
		return !TextUtils.isEmpty(result) && (TextUtils.equals("SUCCESS", result.trim()) || TextUtils.equals("success", result.trim()));
	}

	public String getErrorMsg()
	{
		// A null or empty errorMsg gives a fixed fallback text.
		if (TextUtils.isEmpty(errorMsg))
			return "未知错误";
		return errorMsg;
	}
}
