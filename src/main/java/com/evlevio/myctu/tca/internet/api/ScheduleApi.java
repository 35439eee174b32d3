/*
 * getScheduleListAsync sends a train id and a start date as a two-slot array to the inherited
 * baseHttpService; the date string is passed as given, with no check of its yyyyMMdd form.
 */
package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;

public class ScheduleApi extends BaseApi {

	public static final String TAG = "ScheduleApi";

	/**
	 * 获取活动列表异步方法
	 * 
	 * @param context
	 * @param trainId
	 * @param startDate
	 *            yyyyMMdd
	 * @param asyncCallback
	 */
	public void getScheduleListAsync(Context context, String trainId,
			String startDate, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[2];
		objects[0] = trainId;
		objects[1] = startDate;
		baseHttpService(context, objects, 60001,
				"tca.activity.list", asyncCallback);
	}
}
