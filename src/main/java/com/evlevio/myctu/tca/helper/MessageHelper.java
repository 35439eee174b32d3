/*
 * Decides whether an MBMessageReply succeeded: only a reply with a header whose message code
 * equals 10000 counts. The first overload also shows a toast on failure, and the second is silent.
 */
package com.evlevio.myctu.tca.helper;

import android.content.Context;
import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageHeader;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.utils.ActivityUtil;

public class MessageHelper {

	/**
	 * A null reply or header shows backMsg, or a fixed default when backMsg is empty; any other
	 * code shows the header's own description.
	 */
	public static boolean handleMessage(Context context,
			MBMessageReply message, String backMsg) {
		boolean isok = false;
		String backMessage = backMsg;
		if (TextUtils.isEmpty(backMsg)) {
			backMessage = "数据错误";
		}
		if (message == null) {
			ActivityUtil.makeToast(context, backMessage);
		} else {
			MBMessageHeader header = message.getHeader();
			if (header == null) {
				ActivityUtil.makeToast(context, backMessage);
			} else if (header.getMessage_code() != 10000) {
				ActivityUtil.makeToast(context, header.description);
			} else {
				isok = true;
			}
		}
		return isok;
	}

	/**
	 * Applies the same success test without showing anything.
	 */
	public static boolean handleMessage(Context context,
			MBMessageReply message) {
		boolean isok = false;

		if (message != null) {
			MBMessageHeader header = message.getHeader();
			if (header != null && header.getMessage_code() == 10000) {
				isok = true;
			}

		}
		return isok;
	}

}
