/*
 * Sends GET, DELETE, POST and PUT requests through the one OkHttpClient held by a lazily created
 * singleton, and reports results on the main thread. Each public verb method builds the URL with
 * url() and, where needed, a body with form() or bytes(), then hands off to send(). send() adds
 * caller headers and the stored token, tags the request with the Activity and enqueues it.
 * OkHttp's callback turns the reply into either a Gson-parsed model or an ApiException. Both
 * outcomes pass through deliver(), which posts to the main looper and drops the result if the call
 * was canceled in the meantime.
 */
package com.pelletec.shixiaobao.library.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.pelletec.shixiaobao.library.util.common.SpUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 异步 HTTP 客户端. 路径中的 [name] 由 pathParams 填充; 响应体用 Gson 解析成回调的模型类,
 * 无论其 status 为何都交给 onSuccess; 网络、HTTP 或解析错误交给 onFailure.
 */
public final class HttpClient {
    /** 连接失败 (服务器不可达、超时等) */
    public static final int NETWORK_ERROR = -1;
    /** 响应体无法解析成模型 */
    public static final int PARSE_ERROR = -2;
    /** 请求头中的登录 token, 即 LoginActivity 存入 SpUtils 的 "token" */
    public static final String TOKEN_HEADER = "token";
    /**
     * Content type for postBytes and putBytes bodies; form bodies carry FormBody's own content
     * type instead.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** 为 true 时请求不带 token */
    public static boolean skipSigning;

    private static HttpClient instance;
    /**
     * Every request shares this client, so its dispatcher holds all the queued and running calls
     * that cancelCalls scans.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    private HttpClient() {
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void get(Activity activity, String scheme, String host, String path, Map<String, String> pathParams,
                    Map<String, String> queryParams, Map<String, String> headers, HttpCallback callback, RequestMode mode) {
        // GET and DELETE pass a null body.
        send(activity, "GET", url(scheme, host, path, pathParams, queryParams), null, headers, callback);
    }

    public void delete(Activity activity, String scheme, String host, String path, Map<String, String> pathParams,
                       Map<String, String> queryParams, Map<String, String> headers, HttpCallback callback, RequestMode mode) {
        send(activity, "DELETE", url(scheme, host, path, pathParams, queryParams), null, headers, callback);
    }

    public void post(Activity activity, String scheme, String host, String path, Map<String, String> pathParams,
                     Map<String, String> queryParams, Map<String, String> formParams, Map<String, String> headers,
                     HttpCallback callback, RequestMode mode) {
        // form() returns a body even for a null or empty map, so POST and PUT always get at least
        // an empty form body, which OkHttp requires for these methods.
        send(activity, "POST", url(scheme, host, path, pathParams, queryParams), form(formParams), headers, callback);
    }

    public void put(Activity activity, String scheme, String host, String path, Map<String, String> pathParams,
                    Map<String, String> queryParams, Map<String, String> formParams, Map<String, String> headers,
                    HttpCallback callback, RequestMode mode) {
        send(activity, "PUT", url(scheme, host, path, pathParams, queryParams), form(formParams), headers, callback);
    }

    public void postBytes(Activity activity, String scheme, String host, String path, Map<String, String> pathParams,
                          Map<String, String> queryParams, byte[] body, Map<String, String> headers,
                          HttpCallback callback, RequestMode mode) {
        // bytes() sends the array as JSON-typed content; a null array becomes an empty body.
        send(activity, "POST", url(scheme, host, path, pathParams, queryParams), bytes(body), headers, callback);
    }

    public void putBytes(Activity activity, String scheme, String host, String path, Map<String, String> pathParams,
                         Map<String, String> queryParams, byte[] body, Map<String, String> headers,
                         HttpCallback callback, RequestMode mode) {
        send(activity, "PUT", url(scheme, host, path, pathParams, queryParams), bytes(body), headers, callback);
    }

    /**
     * 取消该 Activity 发出的、尚未回调的请求; 被取消的请求不再回调
     */
    public void cancelCalls(Activity activity) {
        // With no activity there is nothing to match, so a null argument makes this a no-op.
        if (activity == null) {
            return;
        }
        // Both queued and running calls are checked, comparing tags by identity against the
        // activity that send() set with tag().
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag() == activity) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag() == activity) {
                call.cancel();
            }
        }
    }

    private static String url(String scheme, String host, String path, Map<String, String> pathParams,
                              Map<String, String> queryParams) {
        // Placeholders such as [id] are replaced with encoded values. For example, path /user/[id]
        // with id "a b" becomes /user/a%20b. A null value becomes the text "null" through
        // String.valueOf.
        String filled = path;
        if (pathParams != null) {
            for (Map.Entry<String, String> e : pathParams.entrySet()) {
                filled = filled.replace("[" + e.getKey() + "]", encode(String.valueOf(e.getValue())));
            }
        }
        HttpUrl parsed = HttpUrl.parse(scheme + host + filled);
        // HttpUrl.parse gives null for an unparseable URL. That becomes an
        // IllegalArgumentException thrown on the caller's thread, before anything is enqueued.
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + scheme + host + filled);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (queryParams != null) {
            for (Map.Entry<String, String> e : queryParams.entrySet()) {
                // Entries with null values are skipped. Keys and values are passed raw because
                // addQueryParameter encodes them itself.
                if (e.getValue() != null) {
                    builder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    private static String encode(String value) {
        try {
            // URLEncoder does form encoding and writes spaces as '+', so '+' is turned into %20
            // for use inside a path. A literal '+' in the input was already encoded as %2B and is
            // not affected.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static RequestBody form(Map<String, String> formParams) {
        FormBody.Builder builder = new FormBody.Builder(Encoding.CHARSET);
        if (formParams != null) {
            for (Map.Entry<String, String> e : formParams.entrySet()) {
                // Null values are dropped from the form rather than sent as empty fields.
                if (e.getValue() != null) {
                    builder.add(e.getKey(), e.getValue());
                }
            }
        }
        return builder.build();
    }

    private static RequestBody bytes(byte[] body) {
        return RequestBody.create(JSON, body == null ? new byte[0] : body);
    }

    private void send(Activity activity, String method, String url, RequestBody body, Map<String, String> headers,
                      final HttpCallback callback) {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    // addUnsafeNonAscii lets header values contain non-ASCII text, which
                    // Headers.Builder.add would reject; null values are skipped.
                    headerBuilder.addUnsafeNonAscii(e.getKey(), e.getValue());
                }
            }
        }
        // Unless skipSigning is set, a stored token replaces any caller header with the same name,
        // because set() removes existing values first.
        if (!skipSigning) {
            SpUtils sp = SpUtils.getInstance(activity);
            String token = sp == null ? null : sp.getString("token");
            if (token != null) {
                headerBuilder.set(TOKEN_HEADER, token);
            }
        }
        // The activity becomes the request tag that cancelCalls matches by identity.
        Request request = new Request.Builder().url(url).method(method, body)
                .headers(headerBuilder.build()).tag(activity).build();
        // The model type is resolved on the calling thread before enqueueing, from the callback's
        // runtime class.
        final Type type = modelType(callback);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures, timeouts and cancellations arrive here as NETWORK_ERROR. A
                // canceled call also lands here, but deliver() then drops it. A null exception
                // message becomes "null".
                fail(call, callback, new ApiException(NETWORK_ERROR, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read as text first so it can also go into the error message; a
                    // missing body counts as empty text.
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        // Any non-2xx status fails with the HTTP code as its code and the code
                        // plus the body as its message. For example, status 404 with body "x"
                        // gives "404 x".
                        fail(call, callback, new ApiException(response.code(), response.code() + " " + text));
                        return;
                    }
                    final Object model = gson.fromJson(text, type);
                    // Gson returns null for empty text, which is reported as PARSE_ERROR.
                    // Malformed JSON instead throws a RuntimeException, which is caught below.
                    if (model == null) {
                        fail(call, callback, new ApiException(PARSE_ERROR, "empty body"));
                        return;
                    }
                    deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(model);
                        }
                    });
                } catch (IOException e) {
                    // An IOException while reading the body counts as a network error, not a parse
                    // error.
                    fail(call, callback, new ApiException(NETWORK_ERROR, String.valueOf(e.getMessage())));
                } catch (RuntimeException e) {
                    // Gson syntax errors and any other runtime failure during parsing become
                    // PARSE_ERROR.
                    fail(call, callback, new ApiException(PARSE_ERROR, String.valueOf(e.getMessage())));
                } finally {
                    // Runs on every path, including early returns and exceptions, so the response
                    // is always closed.
                    response.close();
                }
            }
        });
    }

    private void fail(Call call, final HttpCallback callback, final ApiException e) {
        deliver(call, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    private void deliver(final Call call, final Runnable runnable) {
        // The isCanceled check runs on the main thread at delivery time. A call canceled after its
        // response arrived, but before this post runs, therefore still produces no callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * 回调的模型类: 其类型参数; 原始类型的回调取它唯一一个以模型为参数的方法的参数类型
     */
    private static Type modelType(HttpCallback callback) {
        // Walks from the callback's runtime class up to, but not including, HttpCallback. At each
        // level it first checks for a direct HttpCallback<X> superclass with a concrete X. For
        // example, new HttpCallback<User>(){} resolves to User.
        for (Class<?> c = callback.getClass(); c != HttpCallback.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == HttpCallback.class) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                // A type variable or wildcard argument, such as a generic subclass passing on its
                // own T, is passed over. The search then continues with methods and higher
                // superclasses.
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
            // Fallback for raw callbacks. The first declared instance method with one reference
            // parameter other than Object, String or ApiException is taken, and synthetic bridge
            // methods are excluded. getDeclaredMethods returns methods in no fixed order, so a
            // class should declare only one such method.
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (params.length == 1 && !m.isSynthetic() && !Modifier.isStatic(m.getModifiers())
                        && params[0] != Object.class && params[0] != ApiException.class
                        && !params[0].isPrimitive() && params[0] != String.class) {
                    return m.getGenericParameterTypes()[0];
                }
            }
        }
        // If nothing matches, Gson parses into Object, which yields maps, lists, strings, doubles
        // or booleans.
        return Object.class;
    }
}
