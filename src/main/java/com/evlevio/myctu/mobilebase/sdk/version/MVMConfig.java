package com.evlevio.myctu.mobilebase.sdk.version;

/**
 * Where the version information of an app lives.
 */
public class MVMConfig {

	/**
	 * App id, then the client type ("android" or "android_pad").
	 */
	public static String VERSION_UPDATE_URL = "http://m.training.example/version/%d/%s.json";

	public static String getUrlWithVersionUpdate(int appId, String type) {
		return String.format(VERSION_UPDATE_URL, appId, type);
	}
}
