/*
 * Runs HttpClient requests against a local stub server and checks, through what the server echoes
 * back, how paths, queries, headers, bodies and the stored token are sent. It also checks how HTTP
 * statuses and connection failures reach the callback methods, and that cancelCalls silences an
 * activity's pending calls. setUp opens an echo route for four verbs and a slow route. The echo
 * and profile helpers issue an ASYNC request and hand the AtomicReference that the callback fills
 * to StandIn.await, which returns its value. tearDown resets the static skipSigning flag so that
 * one test cannot change signing for the next.
 */
package com.pelletec.shixiaobao.library.http;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelletec.shixiaobao.api.HostConfig;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.model.other.UserBaseInfo;
import com.pelletec.shixiaobao.testutil.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    private static final String PROFILE = "/shixiaobao/app/worker/personalHomepage/[userCode]";

    /**
     * Shape the echo reply is parsed into; data holds one field for each property the echo route
     * adds.
     */
    public static class Echo {
        int status;
        Data data;

        static class Data {
            String method;
            String id;
            String name;
            String body;
            String token;
            String header;
            Map<String, String> params;
        }
    }

    /**
     * Static, so the routes are opened only in the first setUp of the run; every later setUp still
     * calls StandIn.reset and rereads the host.
     */
    private static boolean routed;
    private String host;

    @Before
    public void setUp() {
        StubServer server = StandIn.server();
        StandIn.reset();
        host = HostConfig.getAppHost();
        if (routed) {
            return;
        }
        routed = true;
        // Each verb gets its own route so the reply can name the verb that matched, alongside the
        // path segments, body, token and X-Test header as the route sees them, and the query as a
        // map.
        for (String method : new String[]{"GET", "POST", "PUT", "DELETE"}) {
            server.openRoute(method, "/test/echo/{id}/{name}", req -> {
                JsonObject data = new JsonObject();
                data.addProperty("method", method);
                data.addProperty("id", req.path("id"));
                data.addProperty("name", req.path("name"));
                data.addProperty("body", req.body);
                data.addProperty("token", req.header("token"));
                data.addProperty("header", req.header("X-Test"));
                data.add("params", new Gson().toJsonTree(req.params));
                return StubServer.ok(data);
            });
        }
        // Answers only after about 300 ms, which leaves the cancel test time to call cancelCalls
        // while both requests are still pending.
        server.openRoute("GET", "/test/slow", req -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return StubServer.ok("late");
        });
    }

    @After
    public void tearDown() {
        HttpClient.skipSigning = false;
    }

    /**
     * Builds a map from alternating keys and values, so map("a", "1") gives {a=1}. Null values are
     * kept as entries, and an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Sends one echo request with fixed path values, query and header, and returns the parsed
     * reply. GET and DELETE ignore bytes and form; for POST and PUT, a non-null bytes picks
     * postBytes or putBytes, and otherwise form is sent.
     */
    private Echo echo(String method, byte[] bytes, Map<String, String> form) {
        final AtomicReference<Echo> result = new AtomicReference<>();
        HttpCallback<Echo> cb = new HttpCallback<Echo>() {
            @Override
            public void onSuccess(Echo echo) {
                // The callback must run on the main looper, not on the thread that made the
                // network call.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result.set(echo);
            }
        };
        // The name value holds a space, a slash and a plus, yet it must come back as one path
        // segment equal to the input.
        Map<String, String> pathParams = map("id", "7", "name", "张 三/+");
        // b maps to null, and c holds a space, a plus and an ampersand; the asserts expect b to be
        // dropped and c to arrive unchanged.
        Map<String, String> query = map("a", "1", "b", null, "c", "x y+z&");
        Map<String, String> headers = map("X-Test", "abc");
        HttpClient client = HttpClient.getInstance();
        String path = "/test/echo/[id]/[name]";
        if (method.equals("GET")) {
            client.get(null, "http://", host, path, pathParams, query, headers, cb, RequestMode.ASYNC);
        } else if (method.equals("DELETE")) {
            client.delete(null, "http://", host, path, pathParams, query, headers, cb, RequestMode.ASYNC);
        } else if (bytes != null) {
            if (method.equals("POST")) {
                client.postBytes(null, "http://", host, path, pathParams, query, bytes, headers, cb, RequestMode.ASYNC);
            } else {
                client.putBytes(null, "http://", host, path, pathParams, query, bytes, headers, cb, RequestMode.ASYNC);
            }
        } else if (method.equals("POST")) {
            client.post(null, "http://", host, path, pathParams, query, form, headers, cb, RequestMode.ASYNC);
        } else {
            client.put(null, "http://", host, path, pathParams, query, form, headers, cb, RequestMode.ASYNC);
        }
        return StandIn.await(result);
    }

    @Test
    public void fillsPathPlaceholdersQueryAndHeaders() {
        for (String method : new String[]{"GET", "DELETE"}) {
            Echo.Data data = echo(method, null, null).data;
            assertEquals(method, data.method);
            assertEquals("7", data.id);
            assertEquals("张 三/+", data.name);
            assertEquals(map("a", "1", "c", "x y+z&"), data.params);
            assertEquals("abc", data.header);
        }
    }

    @Test
    public void sendsByteBodyAndForm() {
        String json = "{\"remark\":\"钢筋 50%\"}";
        // The same JSON is encoded with Encoding.CHARSET for POST and with UTF-8 for PUT, and both
        // must come back as the original string, Chinese text and percent sign included.
        Echo.Data post = echo("POST", json.getBytes(Encoding.CHARSET), null).data;
        assertEquals("POST", post.method);
        assertEquals(json, post.body);
        assertEquals(json, echo("PUT", json.getBytes(StandardCharsets.UTF_8), null).data.body);
        // With no bytes, PUT sends the form, and the echo route reports its field among params
        // rather than as body.
        Echo.Data form = echo("PUT", null, map("test", "test")).data;
        assertEquals("PUT", form.method);
        assertEquals("test", form.params.get("test"));
    }

    @Test
    public void signsWithStoredTokenUnlessSkipped() {
        // signIn leaves a token in SpUtils; the request must carry it in the token header until
        // skipSigning is set, after which no token header is sent.
        StandIn.signIn(RuntimeEnvironment.getApplication(), "worker01", null);
        String token = SpUtils.getInstance(RuntimeEnvironment.getApplication()).getString("token");
        assertEquals(token, echo("GET", null, null).data.token);
        HttpClient.skipSigning = true;
        assertNull(echo("GET", null, null).data.token);
    }

    @Test
    public void statuses400And403ReachOnSuccess() {
        // An unissued token makes the profile route answer 403, and an unknown user code gets 400
        // with a message; both arrive in onSuccess as a UserBaseInfo carrying that status, not in
        // a failure method.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).putString("token", "not-issued");
        assertEquals(403, profile("W1001").getStatus());
        StandIn.signIn(RuntimeEnvironment.getApplication(), "worker01", null);
        UserBaseInfo missing = profile("nobody");
        assertEquals(400, missing.getStatus());
        assertEquals("用户不存在", missing.getMessage());
    }

    private UserBaseInfo profile(String userCode) {
        final AtomicReference<UserBaseInfo> result = new AtomicReference<>();
        // The [userCode] placeholder in PROFILE is filled from the path map; the query and header
        // maps may be null.
        HttpClient.getInstance().get(null, "http://", host, PROFILE, map("userCode", userCode), null, null,
                new HttpCallback<UserBaseInfo>() {
                    @Override
                    public void onSuccess(UserBaseInfo info) {
                        result.set(info);
                    }
                }, RequestMode.ASYNC);
        return StandIn.await(result);
    }

    @Test
    public void rawCallbackIsParsedIntoItsHandlersType() {
        StandIn.signIn(RuntimeEnvironment.getApplication(), "worker01", null);
        final AtomicReference<UserBaseInfo> viaHandler = new AtomicReference<>();
        final AtomicReference<UserBaseInfo> viaOnResponse = new AtomicReference<>();
        // Both callbacks are raw HttpCallbacks, so the casts to UserBaseInfo pass only if the
        // reply was parsed into that type; the one hint each class gives is a public method that
        // takes UserBaseInfo.
        HttpClient.getInstance().get(null, "http://", host, PROFILE, map("userCode", "W1001"), null, null,
                new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleUserInfo((UserBaseInfo) o);
                    }

                    public void handleUserInfo(UserBaseInfo info) {
                        viaHandler.set(info);
                    }
                }, RequestMode.ASYNC);
        HttpClient.getInstance().get(null, "http://", host, PROFILE, map("userCode", "W1001"), null, null,
                new HttpCallback() {
                    // Because onResponse is overridden, this class's own onSuccess(UserBaseInfo)
                    // overload is called directly with the parsed reply.
                    @Override
                    public void onResponse(Object o) {
                        onSuccess((UserBaseInfo) o);
                    }

                    public void onSuccess(UserBaseInfo info) {
                        viaOnResponse.set(info);
                    }
                }, RequestMode.ASYNC);
        assertEquals("王建国", StandIn.await(viaHandler).getData().getRealName());
        assertEquals("钢筋工", StandIn.await(viaOnResponse).getData().getSkillsCcie().get(0).getSkillName());
    }

    @Test
    public void failuresReachEveryFailureName() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there, so the request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final AtomicReference<ApiException> onError = new AtomicReference<>();
        final AtomicReference<ApiException> fail = new AtomicReference<>();
        HttpClient.getInstance().get(null, "http://", "localhost:" + port, PROFILE, map("userCode", "W1001"),
                null, null, new HttpCallback() {
                    @Override
                    public void onError(ApiException e) {
                        onError.set(e);
                    }
                }, RequestMode.ASYNC);
        HttpClient.getInstance().get(null, "http://", host, "/no/such/path", null, null, null,
                new HttpCallback() {
                    @Override
                    public void fail(ApiException e) {
                        fail.set(e);
                    }
                }, RequestMode.ASYNC);
        // A refused connection reaches onError with code NETWORK_ERROR, while the 404 for an
        // unknown path reaches fail; each callback overrides only the one method it checks.
        assertEquals(HttpClient.NETWORK_ERROR, StandIn.await(onError).getCode());
        assertEquals(404, StandIn.await(fail).getCode());
    }

    @Test
    public void cancelCallsDropsTheActivitysCallbacks() throws Exception {
        // The activity is only built, not set up; here it serves as the key whose calls
        // cancelCalls drops.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        final AtomicReference<Object> late = new AtomicReference<>();
        final AtomicReference<Object> other = new AtomicReference<>();
        HttpCallback cb = new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                late.set(o);
            }

            @Override
            public void onFailure(ApiException e) {
                late.set(e);
            }
        };
        HttpClient.getInstance().get(activity, "http://", host, "/test/slow", null, null, null, cb, RequestMode.ASYNC);
        HttpClient.getInstance().get(null, "http://", host, "/test/slow", null, null, null, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                other.set(o);
            }
        }, RequestMode.ASYNC);
        // Cancelled at once, while both requests are still waiting on the 300 ms route.
        HttpClient.getInstance().cancelCalls(activity);
        // Once the unrelated call has answered, the short sleep and the idling of the main looper
        // give any late callback for the cancelled call a chance to run before late is checked.
        StandIn.await(other);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(late.get());
        // With no typed method to go by, the raw callback receives the reply as a Map.
        assertTrue(other.get() instanceof Map);
    }
}
