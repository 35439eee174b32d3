/*
 * Converts Java objects to and from JSON with Gson, and turns Gson output into org.json JSONObject
 * or JSONArray values by serializing to text and parsing that text again. Each method builds its
 * own Gson, so calls share no state.
 */
package com.evlevio.myctu.tca.internet;

import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserHelper {


	public static final int	MESSAGEID_PARSEERROR= 10004;	//解析异常

	public final static String TAG				= "ParseHelper";


	/**
	 * Logs the raw text, then deserializes it into an instance of clazz; Gson exceptions on
	 * malformed input are not caught here.
	 */
	protected static Object stringConvertToObject(String szSouce, Class clazz){
		MyLogUtil.d(TAG, szSouce);

		Gson mGson = new Gson();
		return mGson.fromJson(szSouce, clazz);
	}

	/**
	 * 将obj 转成 json 字符串，obj 为空时返回空串
	 * @return
	 */
	public static String objConvertToJson(Object obj){
		if( obj == null ){
			return "";
		}
		Gson mGson = new Gson();
		return mGson.toJson(obj).toString();
	}

	public static JSONObject objConvertToMJObJ(Object obj){
		if( obj == null ){
			return null;
		}
		Gson mGson = new Gson();
		String szJson = mGson.toJson(obj);
		// jsonObj stays null if the Gson text is not a JSON object; for example, a List serializes
		// to "[...]", JSONObject rejects it, and the exception is only printed.
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(szJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public static JSONArray objConvertToMJAR(Object obj){
		if( obj == null ){
			return null;
		}
		Gson mGson = new Gson();
		String szJson = mGson.toJson(obj);
		MyLogUtil.i(TAG, szJson);
		JSONArray jsonArray = null;
		try {
			// Only array-shaped output, such as a List or array, parses here; any other object
			// leaves jsonArray null.
			jsonArray = new JSONArray(szJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
}
