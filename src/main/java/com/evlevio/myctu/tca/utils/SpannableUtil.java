/*
 * Content that TextUtils.isEmpty rejects, null or empty, skips splitting on colons and wrapping in
 * a SpannableString; null is returned either way.
 */
package com.evlevio.myctu.tca.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.Map;

public class SpannableUtil {
	
	public static  Spanned convertStringToSpannedWithSimle(Map<String,String> simpleNameToResoucreIdMap,String content){
		if (!TextUtils.isEmpty(content)) {
			String[] str=content.split(":");
			SpannableString spanableInfo = new SpannableString(content);
			return null;
		}
		return null;
	}
}
