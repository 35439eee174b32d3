package com.evlevio.myctu.mobilebase.sdk.json;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to object and back with Gson.
 */
public class MBJsonHandleByGson {

	private static final String TAG = "MBJsonHandleByGson";

	private final Gson gson = new Gson();

	/**
	 * Null for an empty text or a text that is not JSON of that shape.
	 */
	public <T> T convertStringToObject(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			MBLogUtil.e(TAG, "not a " + clazz.getSimpleName() + ": " + json, e);
			return null;
		}
	}

	public String convertObjectToJsonString(Object object) {
		return gson.toJson(object);
	}
}
