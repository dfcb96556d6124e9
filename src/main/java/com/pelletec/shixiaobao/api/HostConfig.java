package com.pelletec.shixiaobao.api;

public class HostConfig {

    public static String getShoppingHost() {
        return "shopping-ios.service.example";
    }

    public static String getAppHost() {
        return "app.service.example";
    }

    public static String getPayHost() {
        return "pay.service.example";
    }

    public static String getSmsHost() {
        return "sms.service.example";
    }

    //分享店铺
    public static String getStoreUrl() {
        return "http://test.service.example:30/store.html?id=";
    }

}
