// Stand-in (stubs/): not the real servers. The stand-in's data, in memory, loaded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Named collections of JSON objects ("users", "profiles", "companies", ...) and the tokens issued.
 * Routes read and change them under the store's lock, so later answers see earlier changes.
 */
public final class Store {
    public static final String SEED = "/stubserver/seed.json";

    /** A token issued by a sign-in: the user and, after loginByUserCode, the role's userCode. */
    public static final class Session {
        public final String token;
        public final JsonObject user;
        public final String userCode;

        Session(String token, JsonObject user, String userCode) {
            this.token = token;
            this.user = user;
            this.userCode = userCode;
        }
    }

    private final JsonObject seed;
    private final JsonObject data = new JsonObject();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private long nextId = 1000;

    public Store(Reader seed) {
        this.seed = new JsonParser().parse(seed).getAsJsonObject();
        reset();
    }

    /** Back to the seed: the data as loaded, no tokens issued. */
    public synchronized void reset() {
        for (String name : new ArrayList<>(data.keySet())) {
            data.remove(name);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            data.add(e.getKey(), e.getValue().deepCopy());
        }
        sessions.clear();
    }

    public static Store load() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream(SEED), StandardCharsets.UTF_8)) {
            return new Store(r);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Store load(Path seed) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return new Store(r);
        }
    }

    /** The collection of that name (made empty if the seed has none). */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public synchronized List<JsonObject> filter(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The first object whose field, as text, equals value; or null. */
    public synchronized JsonObject find(String name, String field, String value) {
        List<JsonObject> found = filter(name, o -> value != null && value.equals(text(o, field)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the object, giving it a new numeric "id" when it has none. */
    public synchronized JsonObject insert(String name, JsonObject item) {
        if (!item.has("id")) {
            item.addProperty("id", newId());
        }
        list(name).add(item);
        return item;
    }

    public synchronized boolean remove(String name, String field, String value) {
        JsonObject found = find(name, field, value);
        return found != null && list(name).remove(found);
    }

    public synchronized long newId() {
        return ++nextId;
    }

    public Session issue(JsonObject user, String userCode) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), user, userCode);
        sessions.put(s.token, s);
        return s;
    }

    public void revoke(String token) {
        sessions.remove(token);
    }

    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** A field as text, or null when absent or JSON null. */
    public static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
