/*
 * Non-instantiable helper; init calls SpUtils.getInstance with AppContext.getContext() and ignores
 * the returned instance.
 */
package com.pelletec.shixiaobao.library.http;

import com.pelletec.shixiaobao.library.config.AppContext;
import com.pelletec.shixiaobao.library.util.common.SpUtils;

public final class ApiKeysInit {

    private ApiKeysInit() {
    }

    /**
     * 准备登录 token 的存储 (SpUtils), 使不带 Activity 的请求也能签名
     */
    public static void init() {
        SpUtils.getInstance(AppContext.getContext());
    }
}
