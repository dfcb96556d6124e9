// Stand-in (stubs/): not the real servers. A small HTTP server that plays the app, pay, shopping, sms
// and store hosts of api/HostConfig for runs and tests on this machine. Data: Store (seed.json beside it).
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
        server.createContext("/store.html", this::storePage);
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
        send(ex, code, "application/json", GSON.toJson(answer));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The store host's goods page (HostConfig.getStoreUrl()), an HTML page. */
    private void storePage(HttpExchange ex) throws IOException {
        String page;
        synchronized (store) {
            page = MallRoutes.storePage(store, new Req(ex, store).param("id"));
        }
        System.out.println("[stand-in] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (page == null ? 404 : 200));
        send(ex, page == null ? 404 : 200, "text/html", page == null ? "商品不存在" : page);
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
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    /** status 200 with data (a JsonElement, or any object Gson turns into one). */
    public static JsonObject ok(Object data) {
        JsonObject answer = status(200, "成功");
        answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return answer;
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
        for (JsonElement item : items.subList(from, Math.min(from + size, items.size()))) {
            list.add(item);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("pages", (items.size() + size - 1) / size);
        page.addProperty("total", items.size());
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pageSize);
        return page;
    }

    // ---- pieces the post routes (team, manager, company) share ----

    static final String GONE = "该信息不存在或已删除";

    static JsonObject okOrGone(JsonObject found) {
        return found == null ? error(GONE) : ok(found);
    }

    /** the asker's posts of the review status in the path (VERIFY_STATUS_n), newest first */
    static JsonObject mine(Store store, Req req, String posts) {
        String status = Store.tail(req.path("verifyStatus"));
        return ok(req.page(Store.newest(store.filter(posts, o -> req.path("userCode").equals(Store.text(o, "userCode"))
                && status.equals(Store.text(o, "verifyStatus"))), "publishTime"), 8));
    }

    /** pause (PUBLISH_STATUS_0) / resume (PUBLISH_STATUS_1) an approved post */
    static JsonObject publishStatus(Store store, String posts, String id, String publishStatus) {
        JsonObject post = store.find(posts, "id", id);
        if (post == null) {
            return error(GONE);
        }
        if (Store.num(post, "verifyStatus") != 1) {
            return error("审核通过后才能修改发布状态");
        }
        post.addProperty("publishStatus", Integer.parseInt(Store.tail(publishStatus)));
        return ok("修改状态成功");
    }

    /** A new post waits for review (verifyStatus 0) and is live once approved; an edit goes back to review, keeping its publish time and state. */
    static JsonObject save(Store store, String posts, JsonObject body, boolean edit) {
        body.addProperty("verifyStatus", 0);
        if (!edit) {
            body.remove("id");
            body.addProperty("publishStatus", 1);
            store.insert(posts, body);
            return ok("发布成功");
        }
        JsonObject old = store.find(posts, "id", Store.text(body, "id"));
        if (old == null) {
            return error(GONE);
        }
        body.remove("publishTime");
        body.remove("publishStatus");
        body.keySet().forEach(k -> old.add(k, body.get(k)));
        old.remove("reason");
        return ok("修改成功");
    }

    /** adds (POST) or removes (DELETE) the user's favourite of that kind, kept in favs, of a post in posts */
    static JsonObject collect(Store store, String favs, String kind, String posts, String userCode, String id, boolean add) {
        JsonObject favourite = store.favourite(favs, userCode, kind, id);
        if (!add) {
            return favourite != null && store.list(favs).remove(favourite) ? ok("取消收藏成功") : error("尚未收藏");
        }
        if (store.find(posts, "id", id) == null) {
            return error(GONE);
        }
        if (favourite != null) {
            return error("已经收藏过了");
        }
        JsonObject newFavourite = new JsonObject();
        newFavourite.addProperty("userCode", userCode);
        newFavourite.addProperty("kind", kind);
        newFavourite.addProperty("targetId", Integer.parseInt(id));
        store.insert(favs, newFavourite);
        return ok("收藏成功");
    }

    /** the posts in posts that the user's favourites of that kind point at, favourite order */
    static List<JsonObject> favourites(Store store, String favs, String kind, String posts, String userCode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject favourite : store.filter(favs, f -> String.valueOf(userCode).equals(Store.text(f, "userCode")) && kind.equals(Store.text(f, "kind")))) {
            JsonObject post = store.find(posts, "id", Store.text(favourite, "targetId"));
            if (post != null) {
                out.add(post);
            }
        }
        return out;
    }

    /** Starts the stand-in alone: args PORT [seed.json]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = args.length > 1 ? new StubServer(Store.load(Paths.get(args[1]))) : new StubServer();
        s.start(port);
        System.out.println("[stand-in] listening on localhost:" + s.port()
                + " (run the app with -Dhost.app=localhost:" + s.port() + " and the same for host.pay, host.shopping, host.sms, host.store)");
        Thread.currentThread().join();
    }
}
