package com.torronex.http.utils;

public class StringHelper {

	/**
	 * Joins first and second with separator between them; when either is empty the other is
	 * returned alone, so ("", "&", "a=1") gives "a=1".
	 */
	public static String linkString(String first, String separator, String second) {
		if (StringUtils.isEmpty(first)) {
			return second == null ? "" : second;
		}
		if (StringUtils.isEmpty(second)) {
			return first;
		}
		return first + separator + second;
	}
}
