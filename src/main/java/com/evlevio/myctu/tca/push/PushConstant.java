/*
 * Holds the push API key as one shared static constant.
 */
package com.evlevio.myctu.tca.push;

public class PushConstant {
	public static final String API_KEY = "YOUR_API_KEY"; // api key
}
