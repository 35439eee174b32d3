// Stand-in for the app's back end (not rebuilt): the service gateway (wire form in shared/gateway.md).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

/**
 * POST {"provider", "service", "params", "session_key"}: a known session key, then the service
 * registered under provider and name answers with its payload, or a business error.
 */
public class Gateway {

	static final int SUCCESS = 10000;
	static final int UNKNOWN_SERVICE = 96199;

	/** One service: the payload of a call (a JsonElement, String, Number, Boolean or null). */
	interface Service {
		Object call(Call call) throws Fault;
	}

	/** A business error: the app shows the description. */
	static class Fault extends Exception {
		final int code;

		Fault(int code, String description) {
			super(description);
			this.code = code;
		}
	}

	/** One call: its positional arguments, the signed-in user and the store. */
	static class Call {
		final JsonArray params;
		final String userId;
		final Store store;

		Call(JsonArray params, String userId, Store store) {
			this.params = params;
			this.userId = userId;
			this.store = store;
		}

		JsonElement arg(int i) {
			return i < params.size() ? params.get(i) : JsonNull.INSTANCE;
		}

		/** Argument i as text; null for a missing or null argument. */
		String str(int i) {
			JsonElement e = arg(i);
			return e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		int integer(int i) throws Fault {
			try {
				return arg(i).getAsInt();
			} catch (RuntimeException e) {
				throw new Fault(96100, "参数" + (i + 1) + "不是数字");
			}
		}

		JsonObject obj(int i) throws Fault {
			if (!arg(i).isJsonObject()) {
				throw new Fault(96100, "参数" + (i + 1) + "不是对象");
			}
			return arg(i).getAsJsonObject();
		}
	}

	private final Store store;
	private final Map<String, Service> services = new HashMap<>();

	Gateway(Store store) {
		this.store = store;
	}

	void add(int provider, String name, Service service) {
		services.put(provider + "/" + name, service);
	}

	/** The reply to one request body: {status, text}. */
	Object[] handle(String requestText) {
		JsonObject request;
		try {
			request = JsonParser.parseString(requestText).getAsJsonObject();
		} catch (RuntimeException e) {
			return new Object[] {400, "request is not a JSON object"};
		}
		String key = request.has("session_key") && !request.get("session_key").isJsonNull()
				? request.get("session_key").getAsString() : null;
		String userId = store.sessionUser(key);
		if (userId == null) {
			return new Object[] {401, "unknown session key"};
		}
		int provider = request.get("provider").getAsInt();
		String name = request.get("service").getAsString();
		JsonArray params = request.has("params") && request.get("params").isJsonArray()
				? request.getAsJsonArray("params") : new JsonArray();
		Service service = services.get(provider + "/" + name);
		if (service == null) {
			return new Object[] {200, reply(UNKNOWN_SERVICE, "未知服务: " + provider + "/" + name, null)};
		}
		try {
			return new Object[] {200, reply(SUCCESS, "", toJson(service.call(new Call(params, userId, store))))};
		} catch (Fault f) {
			return new Object[] {200, reply(f.code, f.getMessage(), null)};
		}
	}

	static JsonElement toJson(Object value) {
		if (value == null) {
			return JsonNull.INSTANCE;
		} else if (value instanceof JsonElement) {
			return (JsonElement) value;
		} else if (value instanceof Boolean) {
			return new JsonPrimitive((Boolean) value);
		} else if (value instanceof Number) {
			return new JsonPrimitive((Number) value);
		}
		return new JsonPrimitive(value.toString());
	}

	static String reply(int code, String description, JsonElement payload) {
		JsonObject header = new JsonObject();
		header.addProperty("message_code", code);
		header.addProperty("description", description);
		header.addProperty("timestamp", System.currentTimeMillis());
		JsonObject body = new JsonObject();
		body.add("payload", payload == null ? JsonNull.INSTANCE : payload);
		JsonObject reply = new JsonObject();
		reply.add("header", header);
		reply.add("body", body);
		return reply.toString();
	}
}
