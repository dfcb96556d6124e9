/*
 * Holds one eagerly created instance whose trimMemory clears Glide's in-memory caches for a
 * context; the private constructor leaves getInstance as the only way to reach it.
 */
package com.pelletec.shixiaobao.library.config.glide_config;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Glide 的内存管理入口。
 */
public class GlideConfig {
    private static final GlideConfig instance = new GlideConfig();

    private GlideConfig() {
    }

    public static GlideConfig getInstance() {
        return instance;
    }

    /**
     * 系统内存紧张时清空 Glide 的内存缓存和 Bitmap 池，需在主线程调用。
     */
    public void trimMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
