package com.evlevio.myctu.mobilebase.sdk.api;

import com.evlevio.myctu.mobilebase.sdk.json.MBJsonHandleByGson;

/**
 * Gives the JSON handler of the SDK.
 */
public class MBJsonParseFactory {

	private static final MBJsonHandleByGson handler = new MBJsonHandleByGson();

	public static MBJsonHandleByGson getJsonParseFactory() {
		return handler;
	}
}
