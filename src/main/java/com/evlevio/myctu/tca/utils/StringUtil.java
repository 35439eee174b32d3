/*
 * Substitutes a fallback for null content; the one-argument form falls back to an empty string.
 */
package com.evlevio.myctu.tca.utils;

public class StringUtil {
	public static String getContent(String content, String defuault){
		return content!=null?content:defuault;
	}
	
	public static String getContent(String content){
		return StringUtil.getContent(content,"");
	}
}
