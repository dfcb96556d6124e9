/*
 * Keeps status, message and token side by side, with the nested data holding only a client id.
 * Every field is private with a getter and none has a setter, so nothing in the class writes them.
 */
package com.pelletec.shixiaobao.model.other;

/**
 * 按角色用户编码登录的返回: token 在顶层
 */
public class TokenModel {
    private int status;
    private String message;
    private String token;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String clientId;

        public String getClientId() {
            return clientId;
        }
    }
}
