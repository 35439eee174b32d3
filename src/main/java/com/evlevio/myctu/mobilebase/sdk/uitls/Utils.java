package com.evlevio.myctu.mobilebase.sdk.uitls;

public class Utils {

	/**
	 * The value of cookie name in a "a=1; b=2" cookie string; "" when it is not there.
	 */
	public static String getValueByName(String cookies, String name) {
		if (cookies == null || name == null) {
			return "";
		}
		for (String part : cookies.split(";")) {
			String pair = part.trim();
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
				return pair.substring(eq + 1).trim();
			}
		}
		return "";
	}
}
