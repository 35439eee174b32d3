package com.evlevio.myctu.tca.utils;

import android.content.Context;

public class DisplayUtil {

	/**
	 * dp to pixels for the screen's density, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, int dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
