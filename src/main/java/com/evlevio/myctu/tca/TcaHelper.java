package com.evlevio.myctu.tca;

import android.content.Context;

/**
 * Gives code without a Context of its own the application context.
 */
public class TcaHelper {

	public static Context getContext() {
		return TcaApplication.getApplication().getApplicationContext();
	}
}
