/*
 * Stand-in for the in-house com.inmovation utility library (not served): soft keyboard helpers.
 * The app's own ActivityUtil does the same work, so these hand on to it.
 */
package com.inmovation.tools;

import android.content.Context;
import android.widget.TextView;

import com.evlevio.myctu.tca.utils.ActivityUtil;

public class ActivityUtils {

    public static void showSoft(TextView view, Context context) {
        ActivityUtil.showSoft(view, context);
    }

    public static void hideSoft(TextView view, Context context) {
        ActivityUtil.hideSoft(view, context);
    }
}
