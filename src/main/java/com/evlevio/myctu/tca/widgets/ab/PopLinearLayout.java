package com.evlevio.myctu.tca.widgets.ab;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

/**
 * Layout of the bottom-bar pop menus, with the measure they are placed by.
 */
public class PopLinearLayout extends LinearLayout {

	public PopLinearLayout(Context context) {
		super(context);
	}

	public PopLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Height in px of the navigation bar shown at the bottom of the screen, 0 when there is none:
	 * the full screen height less the height the app may use.
	 */
	public static int getShowBarHeight(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics real = new DisplayMetrics();
		display.getRealMetrics(real);
		DisplayMetrics usable = new DisplayMetrics();
		display.getMetrics(usable);
		return Math.max(0, real.heightPixels - usable.heightPixels);
	}
}
