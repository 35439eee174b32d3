/*
 * Wraps android.util.Log with one static method per level; each returns at once on a null message,
 * or null object, and writes only while isDebug is true. The Throwable and Exception forms of e
 * also print the stack trace to standard error.
 */
package com.evlevio.myctu.tca.utils;

import android.util.Log;

public class LogUtil {
	/**
	 * Starts false, so nothing is logged until a caller sets it; the flag is shared by every
	 * caller in the process.
	 */
	public static boolean isDebug = false;

	public static void v(String tag, String msg) {
		if (null == msg) {
			return;
		}
		if (isDebug) {
			Log.v(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (null == msg) {
			return;
		}
		if (isDebug) {
			Log.v(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		if (null == msg) {
			return;
		}
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, Object obj) {
		if (null == obj) {
			return;
		}
		if (isDebug) {
			Log.d(tag, obj.toString());
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (null == msg) {
			return;
		}
		if (isDebug) {
			Log.d(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (null == msg) {
			return;
		}
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (null == msg) {
			return;
		}
		if (isDebug) {
			Log.i(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (null == msg) {
			return;
		}
		if (isDebug) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (null == msg) {
			return;
		}
		if (isDebug) {
			Log.w(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (null == msg) {
			return;
		}
		if (isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (null == msg) {
			return;
		}
		if (isDebug) {
			Log.e(tag, msg, tr);
			if (tr != null) {
				tr.printStackTrace();
			}
		}
	}

	/**
	 * Exception arguments pick this more specific overload over the Throwable one; it logs the
	 * message alone and sends the trace only to printStackTrace.
	 */
	public static void e(String tag, String msg, Exception e) {
		if (null == msg) {
			return;
		}
		if (isDebug) {
			e(tag, msg);
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

}
