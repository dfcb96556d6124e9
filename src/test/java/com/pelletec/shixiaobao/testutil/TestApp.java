/*
 * Sets up the app's Application for Robolectric tests. Before the app's own onCreate runs, it
 * clears static singleton fields of AppContext, SpUtils, ActivityStack, ToastUtil and EventBus. It
 * then registers a Glide loader for GlideUrl models whose fetch always fails with an IOException.
 * On terminate, it waits briefly for HttpClient calls still in flight, then cancels them through
 * StandIn.dropCalls.
 */
package com.pelletec.shixiaobao.testutil;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.pelletec.shixiaobao.application.App;
import com.pelletec.shixiaobao.library.config.AppContext;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's Application for tests. Robolectric makes one per test in one JVM, so the singletons that keep the
 * previous test's Application, activities or subscribers start afresh, and a test's calls end with it.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // These are cleared before super.onCreate, so whatever App.onCreate gets through these
        // singletons is made anew for this Application rather than reused from the previous test.
        AppContext.mAppContext = null;
        // The fields are named by strings and set through reflection. Renaming one of them in
        // SpUtils, ActivityStack, ToastUtil or EventBus therefore breaks this at run time, not at
        // compile time.
        ReflectionHelpers.setStaticField(SpUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(ActivityStack.class, "instance", null);
        ReflectionHelpers.setStaticField(ToastUtil.class, "toast", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        super.onCreate();
        // Some adapters load images from fixed outside hosts: no test fetches an image.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new StreamModelLoader<GlideUrl>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(final GlideUrl url, int width, int height) {
                        return new DataFetcher<InputStream>() {
                            @Override
                            public InputStream loadData(Priority priority) throws IOException {
                                // Throwing here makes Glide treat each image load as failed. Rows
                                // still bind, but no request leaves the JVM.
                                throw new IOException("no image is fetched in tests: " + url);
                            }

                            @Override
                            public void cleanup() {
                            }

                            @Override
                            public String getId() {
                                // Glide uses getId as the cache key, so the URL's text keeps
                                // different images apart.
                                return url.toString();
                            }

                            @Override
                            public void cancel() {
                            }
                        };
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    @Override
    public void onTerminate() {
        // This comes before super.onTerminate, while the dispatcher still holds this test's calls,
        // so they are cancelled here instead of running on into the next test.
        StandIn.dropCalls();
        super.onTerminate();
    }
}
