// Stand-in (stubs/): not the real servers. A small HTTP server that plays the app, pay, shopping and
// sms hosts of api/HostConfig for runs and tests on this machine. Data: Store (seed.json beside it).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes are kept in a table keyed by method + path pattern ("/a/{name}/b"); a route answers a
 * JsonObject envelope {status, message, data}. Routes not made with openRoute answer status 403
 * unless the request's "token" header is one that Store issued.
 */
public class StubServer {
    public static final String TOKEN_HEADER = "token";
    static final Gson GSON = new Gson();

    public interface Handler {
        JsonObject handle(Req req);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean open;
        final Handler handler;

        Route(String method, String template, boolean open, Handler handler) {
            this.method = method;
            this.open = open;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    public final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public StubServer() {
        this(Store.load());
    }

    public StubServer(Store store) {
        this.store = store;
        StartRoutes.register(this);
        PayRoutes.register(this);
        CompanyRoutes.register(this);
        ManagerRoutes.register(this);
        WorkerRoutes.register(this);
        CommonRoutes.register(this);
        TeamPostRoutes.register(this);
        ProjectRoutes.register(this);
        MallRoutes.register(this);
    }

    /** A route that needs a token the store issued. */
    public StubServer route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, false, handler));
        return this;
    }

    /** A route that anyone may call (sign-in, SMS). */
    public StubServer openRoute(String method, String template, Handler handler) {
        routes.add(new Route(method, template, true, handler));
        return this;
    }

    /** Starts on the loopback interface; port 0 takes a free port. */
    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        int code = 200;
        JsonObject answer;
        try {
            answer = dispatch(ex, path);
            if (answer == null) {
                code = 404;
                answer = status(404, "no route: " + ex.getRequestMethod() + " " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            answer = status(500, String.valueOf(e));
        }
        int status = answer.has("status") ? answer.get("status").getAsInt() : code;
        System.out.println("[stand-in] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + "/" + status);
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject dispatch(HttpExchange ex, String path) throws IOException {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(ex.getRequestMethod()) || !m.matches()) {
                continue;
            }
            Req req = new Req(ex, store);
            for (int i = 0; i < route.names.size(); i++) {
                req.pathParams.put(route.names.get(i), Req.decode(m.group(i + 1)));
            }
            if (!route.open && req.session == null) {
                return status(403, "登录信息已失效，请重新登录");
            }
            synchronized (store) {
                return route.handler.handle(req);
            }
        }
        return null;
    }

    // ---- envelope helpers ----

    public static JsonObject status(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** status 200 with data (a JsonElement, or any object Gson turns into one). */
    public static JsonObject ok(Object data) {
        JsonObject o = status(200, "成功");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    /** status 400: a business error whose message the screens show. */
    public static JsonObject error(String message) {
        return status(400, message);
    }

    /** {list, pages, total, pageNum, pageSize} of one page (pageNum from 1) of the items. */
    public static JsonObject page(List<? extends JsonElement> items, int pageNum, int pageSize) {
        int size = Math.max(pageSize, 1);
        int from = Math.min(Math.max(pageNum - 1, 0) * size, items.size());
        JsonArray list = new JsonArray();
        for (JsonElement e : items.subList(from, Math.min(from + size, items.size()))) {
            list.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("pages", (items.size() + size - 1) / size);
        o.addProperty("total", items.size());
        o.addProperty("pageNum", pageNum);
        o.addProperty("pageSize", pageSize);
        return o;
    }

    /** Starts the stand-in alone: args PORT [seed.json]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = args.length > 1 ? new StubServer(Store.load(Paths.get(args[1]))) : new StubServer();
        s.start(port);
        System.out.println("[stand-in] listening on localhost:" + s.port()
                + " (run the app with -Dhost.app=localhost:" + s.port() + " and the same for host.pay, host.shopping, host.sms)");
        Thread.currentThread().join();
    }
}
