// Stand-in for the app's back end (not rebuilt): the server's in-memory store, seeded from data.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The data file's collections (users, classes, circles, ads, ...) as JSON, changed in place by the
 * calls, and the sessions handed out at sign-in. Not thread-safe: the server holds its lock.
 */
public class Store {

	final JsonObject data;

	private final Path file;

	/** session key -> user id */
	private final Map<String, String> sessions = new HashMap<>();

	Store(Path file) throws IOException {
		this.file = file;
		data = new JsonObject();
		reset();
	}

	/** Puts the collections back as the data file has them (the sessions stay). */
	void reset() throws IOException {
		try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
			data.entrySet().clear();
			for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
				data.add(e.getKey(), e.getValue());
			}
		}
	}

	/** The collection name; an empty one is added when the data file has none. */
	JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The first entry of the collection whose field has the value, or null. */
	JsonObject find(String collection, String field, String value) {
		for (JsonElement e : list(collection)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The user with this login name and password, or null. */
	JsonObject checkPassword(String loginName, String password) {
		JsonObject user = find("users", "loginName", loginName == null ? "" : loginName.trim());
		return user != null && user.get("password").getAsString().equals(password) ? user : null;
	}

	String openSession(String userId) {
		String key = UUID.randomUUID().toString().replace("-", "");
		sessions.put(key, userId);
		return key;
	}

	/** The user id of a session key, or null for a key that no sign-in handed out. */
	String sessionUser(String key) {
		return key == null ? null : sessions.get(key);
	}
}
