/*
 * Static helpers that start the app home or the web login screen. Both login helpers set
 * FLAG_ACTIVITY_NEW_TASK, so they can start from a non-activity Context.
 */
package com.evlevio.myctu.tca.ui.manager;

import android.content.Context;
import android.content.Intent;

import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.ui.LoginWebActivity;

public class SMApp {

    public static void toAppHome(Context context) {
        Intent it = new Intent(context, HomeFragmentActivity.class);
        // CLEAR_TOP finishes any activities above an existing home instance in the task, so going
        // home does not stack another copy.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(it);
    }


    public static void toAppWebLogin(Context context, String cookies) {
        Intent it = new Intent(context, LoginWebActivity.class);
        // The home activity class is passed as the screen to open once login succeeds.
        it.putExtra("login_success_action_key", HomeFragmentActivity.class);
        it.putExtra("AccountManager_cookies", cookies);
        // setFlags replaces any flags on the Intent, unlike addFlags above; here only NEW_TASK is
        // set.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    public static void toAppWebLogin(Context context, String cookies, String hasExit) {
        Intent it = new Intent(context, LoginWebActivity.class);
        it.putExtra("login_success_action_key", HomeFragmentActivity.class);
        // This is the only difference from the two-argument form: an extra "isExit" string whose
        // handling is left to the login screen.
        it.putExtra("isExit", hasExit);
        it.putExtra("AccountManager_cookies", cookies);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

}
