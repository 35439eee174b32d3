package com.evlevio.myctu.mobilebase.sdk.message;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reply of the service gateway:
 * {"header": {"message_code": 10000, "description": "", "timestamp": ms}, "body": {"payload": ...}}.
 * 10000 is success; any other code is a business error whose description is shown to the user.
 */
public class MBMessageReply {

	private static final int MESSAGE_CODE_SUCCESS = 10000;

	private final String response;
	private final JSONObject responseJson;
	private final MBMessageHeader header;

	/**
	 * The "body" object of the reply, or null when the reply has none.
	 */
	public Object body;

	/**
	 * Parses the reply text; a text that is not a JSON object throws.
	 */
	public MBMessageReply(String response) throws JSONException {
		this.response = response;
		this.responseJson = new JSONObject(response);
		JSONObject headerJson = responseJson.optJSONObject("header");
		if (headerJson == null) {
			header = null;
		} else {
			String description = headerJson.isNull("description") ? "" : headerJson.optString("description");
			header = new MBMessageHeader(headerJson.optInt("message_code"), description, headerJson.optLong("timestamp"));
		}
		body = valueOf(responseJson.opt("body"));
	}

	/**
	 * True only for a reply whose header carries the code 10000.
	 */
	public static boolean isSuccess(MBMessageReply reply) {
		return reply != null && reply.header != null && reply.header.getMessage_code() == MESSAGE_CODE_SUCCESS;
	}

	public MBMessageHeader getHeader() {
		return header;
	}

	/**
	 * The header's code, or 0 for a reply without a header.
	 */
	public int getMessageCode() {
		return header == null ? 0 : header.getMessage_code();
	}

	/**
	 * The whole reply as a JSON object.
	 */
	public Object getResponse() {
		return responseJson;
	}

	public <T> T getResponse(Class<T> clazz) {
		return new Gson().fromJson(response, clazz);
	}

	public Object getBody() {
		return body;
	}

	/**
	 * The body read into clazz (an MBMessageBody with its own payload field); null without a body.
	 */
	public <T> T getBody(Class<T> clazz) {
		return body == null ? null : new Gson().fromJson(body.toString(), clazz);
	}

	/**
	 * The payload as org.json gives it: a Boolean, a String, a number, a JSONObject or a JSONArray
	 * (their toString() is the JSON text); null when there is none.
	 */
	public Object getPayload() {
		if (body instanceof JSONObject) {
			return valueOf(((JSONObject) body).opt("payload"));
		}
		return null;
	}

	public <T> T getPayload(Class<T> clazz) {
		Object payload = getPayload();
		if (payload == null) {
			return null;
		}
		String json = payload instanceof String ? JSONObject.quote((String) payload) : payload.toString();
		return new Gson().fromJson(json, clazz);
	}

	private static Object valueOf(Object value) {
		return value == JSONObject.NULL ? null : value;
	}

	@Override
	public String toString() {
		return response;
	}

	/**
	 * Receives one reply, or a failure: an HTTP status (401/403 for a missing or expired session
	 * key), 10102 without a network, or another code of the SDK. Called on the main thread.
	 */
	public interface MessageCallback {
		void onMessage(MBMessageReply message);

		void onFailure(int result_code, Throwable t);
	}
}
