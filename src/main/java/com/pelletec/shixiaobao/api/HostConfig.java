/*
 * Supplies backend host names, each read from a system property with a fixed fallback, plus a
 * shop-sharing URL prefix to which callers append a store id.
 */
package com.pelletec.shixiaobao.api;

public class HostConfig {

    public static String getShoppingHost() {
        return System.getProperty("host.shopping", "shopping-ios.service.example");
    }

    public static String getAppHost() {
        return System.getProperty("host.app", "app.service.example");
    }

    public static String getPayHost() {
        return System.getProperty("host.pay", "pay.service.example");
    }

    public static String getSmsHost() {
        return System.getProperty("host.sms", "sms.service.example");
    }

    //分享店铺
    public static String getStoreUrl() {
        return "http://" + System.getProperty("host.store", "test.service.example:30") + "/store.html?id=";
    }

}
