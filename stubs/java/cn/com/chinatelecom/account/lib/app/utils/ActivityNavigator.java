/*
 * Stand-in for the outside sign-in SDK (not rebuilt): starts one of the SDK's screens by class
 * name, with the given extras (from a context that is not an activity, in a new task).
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityNavigator {

    public static void openActivity(Context context, String className) {
        navigate(context, className, null);
    }

    public static void navigate(Context context, String className, Bundle extras) {
        Intent intent = new Intent().setClassName(context, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Activity activity, String className, Bundle extras) {
        navigate(activity, className, extras);
    }
}
