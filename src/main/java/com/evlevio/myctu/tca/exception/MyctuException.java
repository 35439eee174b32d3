package com.evlevio.myctu.tca.exception;

import com.evlevio.myctu.tca.utils.MyLogUtil;

public class MyctuException extends Exception {
	private static final long serialVersionUID = -6882730788130956899L;

	private static final String TAG = "MyctuException";

	/**
	 * Constructs a MyctuException with no detail message.
	 */
	public MyctuException() {
	}

	/**
	 * Constructs a MyctuException instance with the descriptive message passed
	 * as argument, prefixed with the class tag.
	 * 
	 * @param str
	 *            the description message.
	 */
	public MyctuException(String str) {
		// TAG is joined with no separator, so "timeout" becomes "MyctuExceptiontimeout".
		super(TAG + str);

	}

	/**
	 * With no message given, the detail message comes from the cause's toString().
	 */
	public MyctuException(Throwable e) {
		super(e);
	}

	/**
	 * Only this constructor logs, and it keeps str as given, without the TAG prefix.
	 */
	public MyctuException(String str, Throwable e) {
		super(str, e);
		MyLogUtil.e(TAG, str, e);
	}

}
