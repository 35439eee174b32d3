/*
 * Pulls the push payload out of a notification Intent: the extra named "extension" is read as a
 * Map, and the whole extras Bundle is only logged.
 */
package com.evlevio.myctu.mobilebase.upns;

import android.content.Intent;
import android.os.Bundle;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 用来分装Upns
 */
public class MBUpns {
    public static final String TAG = "MBUpns";


    /**
     * Returns null for a null intent, for a missing extra, or for any exception while reading or
     * casting it.
     */
    static public Map parseMapMessageFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Map map = null;
        try {
            Bundle bundle = intent.getExtras();
            MBLogUtil.d(TAG, "解析消息intent:" + bundle);
            Serializable extension = intent.getSerializableExtra("extension");
            if (extension != null) {
                map = (Map) extension;
            }

        } catch (Exception e) {
            e.printStackTrace();
            MBLogUtil.e(TAG, "从intent中解析upns消息异常", e);
        }

        return map;

    }

}
