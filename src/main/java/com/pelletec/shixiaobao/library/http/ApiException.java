package com.pelletec.shixiaobao.library.http;

/**
 * 请求失败: code 为 HTTP 状态码, 或 HttpClient.NETWORK_ERROR / PARSE_ERROR
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
