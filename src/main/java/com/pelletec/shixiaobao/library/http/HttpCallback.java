/*
 * Each alias forwards to the next: onSuccess to onResponse to success, and onFailure to onError to
 * onFail to fail. Overriding a link without calling super stops every call further down, and the
 * final success and fail do nothing.
 */
package com.pelletec.shixiaobao.library.http;

/**
 * 请求回调. 响应体按 T (原始类型时按回调中唯一一个带模型参数的方法) 解析, 在主线程回调.
 * HttpClient 只调用 onSuccess / onFailure; 子类可覆盖任一别名.
 */
public abstract class HttpCallback<T> {

    public void onSuccess(T t) {
        onResponse(t);
    }

    public void onResponse(T t) {
        success(t);
    }

    public void success(T t) {
    }

    public void onFailure(ApiException e) {
        onError(e);
    }

    public void onError(ApiException e) {
        onFail(e);
    }

    public void onFail(ApiException e) {
        fail(e);
    }

    public void fail(ApiException e) {
    }
}
