package com.pelletec.shixiaobao.testutil;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.http.HttpClient;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.model.model_net.LoginBean;
import com.pelletec.shixiaobao.model.other.TokenModel;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for Robolectric tests: started once on a free port, with HostConfig's five
 * hosts pointed at it. Call server() before the api classes are first used (they keep the host).
 */
public final class StandIn {
    public static final String PASSWORD = "123456";
    private static final long WAIT_MS = 10000;
    private static StubServer server;

    private StandIn() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer().start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (String host : new String[]{"app", "pay", "shopping", "sms", "store"}) {
                System.setProperty("host." + host, "localhost:" + server.port());
            }
        }
        return server;
    }

    /** The stand-in's data back to its seed, its tokens dropped. */
    public static void reset() {
        server().store.reset();
    }

    /** The record of that id in the stand-in's collection, or null. */
    public static JsonObject record(String collection, Object id) {
        return server().store.find(collection, "id", String.valueOf(id));
    }

    /** Whether the user's favourites in that collection hold the record of that kind and id. */
    public static boolean favourite(String collection, String userCode, String kind, int id) {
        return !server().store.filter(collection, f -> userCode.equals(Store.text(f, "userCode")) && kind.equals(Store.text(f, "kind"))
                && String.valueOf(id).equals(Store.text(f, "targetId"))).isEmpty();
    }

    /**
     * Runs the main looper until all calls of the app's HttpClient are answered and their callbacks run, and done
     * holds; a done that throws (a list without its adapter or data yet) counts as not yet. Fails after 10 s.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + WAIT_MS;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        RuntimeException thrown = null;
        while (true) {
            boolean quiet = inFlight() == 0;
            looper.idle();
            try {
                if (quiet && inFlight() == 0 && looper.isIdle() && done.getAsBoolean()) {
                    return;
                }
                thrown = null;
            } catch (RuntimeException e) {
                thrown = e;
            }
            if (System.currentTimeMillis() > end) {
                AssertionError error = new AssertionError("not done within " + WAIT_MS + " ms, calls in flight: " + inFlight());
                error.initCause(thrown);
                throw error;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Dispatcher calls() {
        return ReflectionHelpers.<OkHttpClient>getField(HttpClient.getInstance(), "client").dispatcher();
    }

    private static int inFlight() {
        return calls().runningCallsCount() + calls().queuedCallsCount();
    }

    /** At a test's end: lets the calls in flight reach the stand-in (5 s at most), then drops them unanswered. */
    public static void dropCalls() {
        long end = System.currentTimeMillis() + 5000;
        while (inFlight() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        calls().cancelAll();
    }

    public static <T> T await(AtomicReference<T> result) {
        await(() -> result.get() != null);
        return result.get();
    }

    /**
     * Signs a seed user in as LoginActivity does (login, then loginByUserCode for the role) and
     * stores the same SpUtils keys. roleName picks one of several roles; null takes the first.
     */
    public static LoginBean signIn(Context context, String account, String roleName) {
        server();
        final AtomicReference<Object> reply = new AtomicReference<>();
        ShixiaobaoApi2.login(null, account, PASSWORD, "2", new HttpCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                reply.set(response);
            }

            @Override
            public void onFailure(ApiException e) {
                reply.set(e);
            }
        });
        if (!(await(reply) instanceof LoginBean) || ((LoginBean) reply.get()).getStatus() != 200) {
            throw new AssertionError("sign-in of " + account + " failed: " + reply.get());
        }
        LoginBean login = (LoginBean) reply.get();
        LoginBean.DataBean.UserBean user = login.getData().getUser();
        LoginBean.DataBean.ListBean role = login.getData().getList().get(0);
        for (LoginBean.DataBean.ListBean candidate : login.getData().getList()) {
            if (candidate.getRoleName().equals(roleName)) {
                role = candidate;
            }
        }
        SpUtils sp = SpUtils.getInstance(context);
        sp.putString("account", account);
        sp.putString("token", login.getToken());
        sp.putString("user_phone", user.getPhone());
        sp.putString("password", user.getPassword());
        sp.putString("type", user.getType());
        sp.putString("uuid", user.getUuid());
        sp.putString("userId", user.getId());
        sp.putString("status", user.getStatus());
        sp.putString("platfromType", user.getPlatfromType());
        sp.putBoolean("isFirstCollect", true);
        sp.putString("userCode", role.getUserCode());
        sp.putString("rolename", role.getRoleName());
        sp.putInt("role_id", role.getRoleId());
        sp.putInt("role_type", roleType(role.getRoleName()));
        reply.set(null);
        ShixiaobaoApi2.loginByUserCode(null, role.getUserCode(), new HttpCallback<TokenModel>() {
            @Override
            public void onSuccess(TokenModel response) {
                reply.set(response);
            }

            @Override
            public void onFailure(ApiException e) {
                reply.set(e);
            }
        });
        if (!(await(reply) instanceof TokenModel) || ((TokenModel) reply.get()).getStatus() != 200) {
            throw new AssertionError("token of " + role.getUserCode() + " failed: " + reply.get());
        }
        sp.putString("token", ((TokenModel) reply.get()).getToken());
        sp.putString("clientId", ((TokenModel) reply.get()).getData().getClientId());
        return login;
    }

    /** role_type as LoginActivity maps the role names: 1 worker .. 5 affiliated unit, else -1. */
    public static int roleType(String roleName) {
        String[] names = {"工人", "班组承包人", "项目经理", "建筑公司", "分包班组单位"};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(roleName)) {
                return i + 1;
            }
        }
        return -1;
    }
}
