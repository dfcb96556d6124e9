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
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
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
    private static final List<String> STANDARDS = Arrays.asList("GOOD", "BETTER", "BEST"), STANDARD_LABELS = Arrays.asList("普通", "优良", "创杯");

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
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            data.add(entry.getKey(), entry.getValue().deepCopy());
        }
        sessions.clear();
    }

    public static Store load() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream(SEED), StandardCharsets.UTF_8)) {
            return new Store(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Store load(Path seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return new Store(reader);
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
        for (JsonElement element : list(name)) {
            if (test.test(element.getAsJsonObject())) {
                out.add(element.getAsJsonObject());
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
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), user, userCode);
        sessions.put(session.token, session);
        return session;
    }

    public void revoke(String token) {
        sessions.remove(token);
    }

    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The user's favourite of that kind and target in the collection favs, or null. */
    public synchronized JsonObject favourite(String favs, String userCode, String kind, String targetId) {
        List<JsonObject> found = filter(favs, o -> kind.equals(text(o, "kind")) && String.valueOf(userCode).equals(text(o, "userCode"))
                && String.valueOf(targetId).equals(text(o, "targetId")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** the projects of the teamProjects whose field is userCode: the first team record of each with the project's own data */
    public synchronized List<JsonObject> projects(String field, String userCode) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject teamProject : filter("teamProjects", t -> String.valueOf(userCode).equals(text(t, field)))) {
            if (!out.containsKey(text(teamProject, "projectCode"))) {
                JsonObject project = teamProject.deepCopy(), own = find("projects", "projectCode", text(teamProject, "projectCode"));
                for (String teamField : new String[]{"teamUserCode", "teamId", "teamName", "engCategoryId", "affiliatedUnits", "subcontractPrice", "incomePaid"}) {
                    project.remove(teamField);
                }
                if (own != null) {
                    own.entrySet().forEach(e -> project.add(e.getKey(), e.getValue()));
                    project.add("projectTotalPrice", own.get("totalPrice"));
                }
                out.put(text(teamProject, "projectCode"), project);
            }
        }
        return new ArrayList<>(out.values());
    }

    /** the price plus its priceAdjusts (type 1 a project's, 2 a team's) */
    public synchronized double adjusted(String type, String objectId, double price) {
        for (JsonObject adjustment : filter("priceAdjusts", a -> type.equals(text(a, "type")) && String.valueOf(objectId).equals(text(a, "objectId")))) {
            price += num(adjustment, "priceAdjust");
        }
        return price;
    }

    public static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** A field as a number, 0 when absent, JSON null or empty. */
    public static double num(JsonObject o, String field) {
        String value = text(o, field);
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /** the label of a project standard or state enum (GOOD, BETTER, BEST), 普通 for any other */
    public static String standardLabel(String standard) {
        return STANDARD_LABELS.get(Math.max(0, STANDARDS.indexOf(standard)));
    }

    /** the number after the last '_' of VERIFY_STATUS_1, PUBLISH_STATUS_0, ENG_CATEGORY_2 */
    public static String tail(String s) {
        return s.substring(s.lastIndexOf('_') + 1);
    }

    /** smallest (oldest) first by the numeric field */
    public static Comparator<JsonObject> byNum(String field) {
        return Comparator.comparingDouble(o -> num(o, field));
    }

    /** Sorts the list by the numeric field, largest (newest) first, and returns it. */
    public static List<JsonObject> newest(List<JsonObject> list, String field) {
        list.sort(byNum(field).reversed());
        return list;
    }

    public static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String field : fields) {
            if (from != null && from.has(field)) {
                to.add(field, from.get(field));
            }
        }
    }

    /** A field as text, or null when absent or JSON null. */
    public static String text(JsonObject o, String field) {
        JsonElement element = o.get(field);
        return element == null || element.isJsonNull() ? null : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
