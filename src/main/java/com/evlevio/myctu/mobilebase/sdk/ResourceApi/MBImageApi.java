package com.evlevio.myctu.mobilebase.sdk.ResourceApi;

import com.evlevio.myctu.mobilebase.sdk.MBConfig;

/**
 * Addresses of stored images.
 */
public class MBImageApi {

	/**
	 * The thumbnail of image resource id at width x height, for user uid.
	 */
	public static String getThrumbImageUrlFormat(String id, String uid, int width, int height) {
		return String.format(MBConfig.THUMB_IMAGE_URL, id, width, height, uid);
	}
}
