package com.pelletec.shixiaobao.library.config.glide_config;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.a.f;
import com.bumptech.glide.load.b.b.e;
import com.bumptech.glide.load.b.b.g;
import com.bumptech.glide.load.b.b.h;
import com.bumptech.glide.load.b.b.j;
import com.pelletec.shixiaobao.library.util.common.StorageUtils;

import java.io.File;

public class GlideModuleConfig implements com.bumptech.glide.d.a_2 {

    @Override
    public void 驶(final Context context, h_2 builder) {
        j calculator = new j(context);
        int defaultMemoryCacheSize = calculator.gI();
        int defaultBitmapPoolSize = calculator.gJ();
        // Both computed sizes are scaled by 1.2 and truncated, e.g. 10,000,000 becomes 12,000,000.
        int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 1.2);
        int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 1.2);
        builder.驶(new h(customMemoryCacheSize));
        builder.驶(new f(customBitmapPoolSize));
        // 100 MiB, i.e. 104,857,600 bytes, used by both storage branches.
        int diskCacheSize = 1024 * 1024 * 100;
        // Storage state is checked once, here. The chosen cache location does not follow later
        // mount changes.
        if (StorageUtils.isExternalStorageMounted()) {
            builder.驶(new com.bumptech.glide.load.b.b.f(context, "image_cache", diskCacheSize));
            builder.驶(new com.bumptech.glide.load.b.b.a_2.a_3() {
                @Override
                public com.bumptech.glide.load.b.b.a_2 gD() {
                    // mkdirs returns false when the folder already exists, which is harmless here
                    // because the result is ignored.
                    File dir = new File(context.getExternalCacheDir(), "image_cache");
                    dir.mkdirs();
                    return e.驶(dir, diskCacheSize);
                }
            });
        } else {
            builder.驶(new g(context, "image_cache", diskCacheSize));
            builder.驶(new com.bumptech.glide.load.b.b.a_2.a_3() {
                @Override
                public com.bumptech.glide.load.b.b.a_2 gD() {
                    File dir = new File(context.getCacheDir(), "image_cache");
                    dir.mkdirs();
                    return e.驶(dir, diskCacheSize);
                }
            });
        }
    }

    @Override
    public void 驶(Context context, g_2 registry) {
        // nothing to do
    }
}
