/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the SDK's start-up. There is no server
 * configuration to fetch, so it does nothing.
 */
package cn.com.chinatelecom.account.lib.core;

import android.content.Context;

public class SdkInitializer {

    public void initialize(Context context, String appKey, String appSecret) {
    }
}
