/*
 * Holds a server reply: isSuccess is true only when result equals SUCCESS exactly, and getErrorMsg
 * replaces a null or empty message with 未知错误 and stores it back.
 */
package com.evlevio.myctu.tca.entity;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

/**
 * 消息结果类
 * 
 */

public class IMessageResultEntity extends MBMessageBodyPayload {
	public static String TAG = "IMessageResultEntity";
	public static String SUCCESS="SUCCESS";
	public String result;
	private String errorMsg;

	public String getErrorMsg() {
		if(TextUtils.isEmpty(errorMsg))
		{
			errorMsg="未知错误";
		}
		return errorMsg;
	}
	
	public boolean isSuccess() {
		return TextUtils.equals(result,SUCCESS);
	}
	
	
}
