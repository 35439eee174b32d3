/*
 * point_list requests a paged list for a user: it puts the user id and the converted page entity
 * into a two-slot array and hands it, with a method name and the callback, to the inherited
 * baseHttpService.
 */
package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.internet.ParserHelper;

public class PointApi extends BaseApi {

	public static final String TAG = "PointApi";

	/**
	 * 积分列表
	 * 
	 * @param context
	 * @param userid
	 * @param requestPageEntity
	 * @param asyncCallback
	 */
	public static void point_list(Context context, String userid,
			IPageEntity requestPageEntity, MBMessageReply.MessageCallback asyncCallback) {
		Object[] objects = new Object[2];
		objects[0] = userid;
		objects[1] = ParserHelper.objConvertToMJObJ(requestPageEntity);
		baseHttpService(context, objects, 60001,
				"tca.operation.get_activity_list", asyncCallback);
	}

}
