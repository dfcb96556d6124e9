/*
 * Answers connectivity questions from the ConnectivityManager's active network, and reads the
 * stored login token from SpUtils.
 */
package com.pelletec.shixiaobao.library.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 分页条数：WiFi 下每页 20 条，移动网络下 10 条
     */
    public static int getPageSize(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network, or any type other than Wi-Fi, counts as mobile and gets 10.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? 20 : 10;
    }

    private static NetworkInfo activeNetwork(Context context) {
        // The system service is looked up through the application context; a null manager is
        // treated like having no network.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 登录时存入的 token
     */
    public static String getToken(Context context) {
        // Uses the same "token" key that HttpClient reads when signing requests.
        return SpUtils.getInstance(context).getString("token");
    }
}
