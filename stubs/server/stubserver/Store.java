// Stand-in for the app's backend: the in-memory data, seeded from stubs/server/seed.json and changed by the calls.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {

	public static final String SEED = "stubs/server/seed.json";

	private static final Gson GSON = new Gson();

	private JsonObject root;
	private long lastId;

	/** Order number → pay channel, written by the pay-notify route. */
	public final Map<String, String> paidOrders = new ConcurrentHashMap<String, String>();
	/** Mobile → last SMS code sent (the phone's inbox). */
	private final Map<String, String> smsInbox = new ConcurrentHashMap<String, String>();
	/** Mobile → code that is still valid for a login. */
	private final Map<String, String> validCodes = new ConcurrentHashMap<String, String>();

	Store() {
		reset();
	}

	/** Drops every change and loads the seed again. */
	public synchronized void reset() {
		try {
			String text = new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8);
			root = JsonParser.parseString(text).getAsJsonObject();
			// Each area's data sits in its own seed-<area>.json beside the shared seed.
			File[] areas = new File(SEED).getParentFile().listFiles((dir, name) -> name.startsWith("seed-") && name.endsWith(".json"));
			for (File area : areas) {
				String areaText = new String(Files.readAllBytes(area.toPath()), StandardCharsets.UTF_8);
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(areaText).getAsJsonObject().entrySet()) {
					root.add(e.getKey(), e.getValue());
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + new File(SEED).getAbsolutePath(), e);
		}
		lastId = Math.max(1000, maxId(root));
		paidOrders.clear();
		smsInbox.clear();
		validCodes.clear();
	}

	/** A fresh id, above every numeric id in the seed. */
	public synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	/** The array stored under key (created empty when absent). */
	public synchronized JsonArray list(String key) {
		JsonElement e = root.get(key);
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			root.add(key, e);
		}
		return e.getAsJsonArray();
	}

	/** The object stored under key (created empty when absent). */
	public synchronized JsonObject object(String key) {
		JsonElement e = root.get(key);
		if (e == null || !e.isJsonObject()) {
			e = new JsonObject();
			root.add(key, e);
		}
		return e.getAsJsonObject();
	}

	/** Appends item to the list, giving it a fresh "id" when it has none; returns it. */
	public synchronized JsonObject add(String key, JsonObject item) {
		if (!item.has("id")) {
			item.addProperty("id", nextId());
		}
		list(key).add(item);
		return item;
	}

	/** The first item of the list whose field equals value (as text), or null. */
	public synchronized JsonObject find(String key, String field, String value) {
		List<JsonObject> all = findAll(key, field, value);
		return all.isEmpty() ? null : all.get(0);
	}

	/** The items of the list whose field equals value (as text). */
	public synchronized List<JsonObject> findAll(String key, String field, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list(key)) {
			if (e.isJsonObject() && str(e.getAsJsonObject(), field).equals(value)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** Removes the items of the list whose field equals value; returns how many. */
	public synchronized int remove(String key, String field, String value) {
		JsonArray arr = list(key);
		int n = 0;
		for (int i = arr.size() - 1; i >= 0; i--) {
			JsonElement e = arr.get(i);
			if (e.isJsonObject() && str(e.getAsJsonObject(), field).equals(value)) {
				arr.remove(i);
				n++;
			}
		}
		return n;
	}

	/** A field as text ("" when absent or null). */
	public static String str(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** Builds an object from name/value pairs: obj("id", "1", "count", 3). */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add(String.valueOf(kv[i]), GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	/** A copy of o with only the named fields (those present). */
	public static JsonObject pick(JsonObject o, String... fields) {
		JsonObject out = new JsonObject();
		for (String f : fields) {
			if (o.has(f)) {
				out.add(f, o.get(f).deepCopy());
			}
		}
		return out;
	}

	public void smsSent(String mobile, String code) {
		smsInbox.put(mobile, code);
		validCodes.put(mobile, code);
	}

	/** The last code sent to the mobile, or null. */
	public String lastSms(String mobile) {
		return smsInbox.get(mobile);
	}

	/** True when code is the valid code of the mobile; a right code is used up. */
	public boolean useSmsCode(String mobile, String code) {
		String valid = validCodes.get(mobile);
		if (valid == null || !valid.equals(code)) {
			return false;
		}
		validCodes.remove(mobile);
		return true;
	}

	private static long maxId(JsonElement e) {
		long max = 0;
		if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) {
				max = Math.max(max, maxId(c));
			}
		} else if (e.isJsonObject()) {
			for (Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
				if (c.getKey().equals("id") && c.getValue().isJsonPrimitive()) {
					try {
						max = Math.max(max, Long.parseLong(c.getValue().getAsString()));
					} catch (NumberFormatException ignored) {
					}
				}
				max = Math.max(max, maxId(c.getValue()));
			}
		}
		return max;
	}
}
