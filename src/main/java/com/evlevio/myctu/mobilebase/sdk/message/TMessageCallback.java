package com.evlevio.myctu.mobilebase.sdk.message;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;

/**
 * A reply callback that sorts replies: code 10000 goes to onSuccess, any other code to onFailure
 * with the header's description as the message. Both do nothing but log unless overridden.
 */
public class TMessageCallback implements MBMessageReply.MessageCallback {

	private static final String TAG = "TMessageCallback";

	@Override
	public void onMessage(MBMessageReply message) {
		if (MBMessageReply.isSuccess(message)) {
			onSuccess(message);
		} else {
			MBMessageHeader header = message == null ? null : message.getHeader();
			if (header == null) {
				// A reply without a header is reported as a parse error (10004).
				onFailure(10004, new Exception("no reply header"));
			} else {
				onFailure(header.getMessage_code(), new Exception(header.description));
			}
		}
	}

	public void onSuccess(MBMessageReply message) {
	}

	@Override
	public void onFailure(int result_code, Throwable t) {
		MBLogUtil.e(TAG, "onFailure:" + result_code, t);
	}
}
