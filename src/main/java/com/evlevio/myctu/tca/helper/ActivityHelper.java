/*
 * Wraps overridePendingTransition for horizontal slides; Android expects it called right after
 * startActivity or finish.
 */
package com.evlevio.myctu.tca.helper;

import android.app.Activity;

import com.evlevio.myctu.tca.R;

public class ActivityHelper {
	
	public static void actAnim_RightInLeftOut(Activity act){
		act.overridePendingTransition(R.animator.slide_in_right,R.animator.slide_out_left);
	}
	
	public static void actAnim_LeftInRightOut(Activity act){
		act.overridePendingTransition(R.animator.slide_in_left,R.animator.slide_out_right);
	}
}
