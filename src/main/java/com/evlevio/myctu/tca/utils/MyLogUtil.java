/*
 * Same static, isDebug-gated logging wrapper as LogUtil, with null messages dropped, except that i
 * and the two-argument e do not use the caller's tag as Log's tag. They log under the fixed tag
 * "tca" with the caller's tag prefixed to the text, so i("Player", "x") writes "Player: x" under
 * "tca".
 */
package com.evlevio.myctu.tca.utils;

import android.util.Log;

public class MyLogUtil {
	/**
	 * Defaults to false, so Player's log calls stay silent until it is set.
	 */
	public static boolean isDebug = false;
	
	public static void v(String tag, String msg) {
		if(null == msg) {
			return;
		}
		if (isDebug) {
			Log.v(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if(null == msg) {
			return;
		}
		if (isDebug) {
			Log.v(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		if(null == msg) {
			return;
		}
		if (isDebug) {
			Log.d(tag, msg);
		}
	}
	public static void d(String tag, Object obj) {
		if(null == obj) {
			return;
		}
		if (isDebug) {
			Log.d(tag, obj.toString());
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if(null == msg) {
			return;
		}
		if (isDebug) {
			Log.d(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if(null == msg) {
			return;
		}
		if (isDebug) {
			Log.i("tca", tag + ": " + msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if(null == msg) {
			return;
		}
		if (isDebug) {
			Log.i(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if(null == msg) {
			return;
		}
		if (isDebug) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if(null == msg) {
			return;
		}
		if (isDebug) {
			Log.w(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if(null == msg) {
			return;
		}
		if (isDebug) {
			Log.e("tca", tag + ": " + msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if(null == msg) {
			return;
		}
		if (isDebug) {
			Log.e(tag, msg, tr);
			if(tr!=null){
				tr.printStackTrace();
			}
		}
	}

	/**
	 * Goes through the two-argument e, so the message lands under "tca" while the trace goes only
	 * to standard error.
	 */
	public static void e(String tag, String msg, Exception e) {
		if(null == msg) {
			return;
		}
		if (isDebug) {
			e(tag, msg);
			if(e!=null){
				e.printStackTrace();
			}
		}
	}

}
