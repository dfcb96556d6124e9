/*
 * Tunes Glide when it loads this module: the memory cache and bitmap pool get 1.2 times Glide's
 * computed defaults, and images go to a 100 MiB disk cache in an image_cache folder. That folder
 * is on the external cache storage when it is mounted and in the app's internal cache otherwise,
 * and registerComponents adds nothing.
 */
package com.pelletec.shixiaobao.library.config.glide_config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.pelletec.shixiaobao.library.util.common.StorageUtils;

import java.io.File;

public class GlideModuleConfig implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // The cast truncates, so a computed default of 10,000,001 bytes becomes 12,000,001.
        int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 1.2);
        int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 1.2);
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
        // 1024 * 1024 * 100 = 104,857,600 bytes, the size cap given to both disk cache factories
        // in each branch.
        int diskCacheSize = 1024 * 1024 * 100;
        if (StorageUtils.isExternalStorageMounted()) {
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory(context, "image_cache", diskCacheSize));
            // Set after the factory above, this factory is the one the builder keeps, since each
            // setDiskCache call overwrites the one before.
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskCache.Factory() {
                @Override
                public com.bumptech.glide.load.engine.cache.DiskCache build() {
                    File dir = new File(context.getExternalCacheDir(), "image_cache");
                    // Creates the folder and any missing parents before the cache is opened in it.
                    dir.mkdirs();
                    return DiskLruCacheWrapper.get(dir, diskCacheSize);
                }
            });
        } else {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_cache", diskCacheSize));
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskCache.Factory() {
                @Override
                public com.bumptech.glide.load.engine.cache.DiskCache build() {
                    File dir = new File(context.getCacheDir(), "image_cache");
                    dir.mkdirs();
                    return DiskLruCacheWrapper.get(dir, diskCacheSize);
                }
            });
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // nothing to do
    }
}
