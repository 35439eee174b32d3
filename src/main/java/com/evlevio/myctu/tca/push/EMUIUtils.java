package com.evlevio.myctu.tca.push;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells whether the phone runs Huawei's EMUI, which gets Huawei push instead of Baidu push.
 */
public class EMUIUtils {

	private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

	/**
	 * True when the system reports an EMUI version.
	 */
	public static boolean isEMUI() {
		return !TextUtils.isEmpty(getSystemProperty(KEY_EMUI_VERSION));
	}

	private static String getSystemProperty(String key) {
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}
}
