// Stand-in (stubs/): not the real servers. One request as the stand-in's routes see it.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Req {
    public final String method;
    public final Map<String, String> pathParams = new HashMap<>();
    /** query parameters and, for a form body, its fields */
    public final Map<String, String> params = new HashMap<>();
    /** the raw body (UTF-8) */
    public final String body;
    private final HttpExchange exchange;
    /** the session of the request's token, or null */
    public final Store.Session session;

    Req(HttpExchange ex, Store store) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod();
        body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
        session = store.session(header(StubServer.TOKEN_HEADER));
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            params.put(formDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : formDecode(pair.substring(eq + 1)));
        }
    }

    private static String formDecode(String raw) {
        try {
            return URLDecoder.decode(raw, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** decodes a path segment, where '+' is itself */
    static String decode(String raw) {
        return formDecode(raw.replace("+", "%2B"));
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int fallback) {
        String value = params.containsKey(name) ? params.get(name) : pathParams.get(name);
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** one page of the items, by the pageNum (from 1) and pageSize parameters */
    public JsonObject page(List<? extends JsonElement> items, int defaultPageSize) {
        return StubServer.page(items, intParam("pageNum", 1), intParam("pageSize", defaultPageSize));
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** the body parsed as JSON */
    public JsonElement json() {
        return new JsonParser().parse(body);
    }
}
